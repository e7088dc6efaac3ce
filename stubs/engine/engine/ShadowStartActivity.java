package engine;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of StartActivity.
 */
@Implements(com.evtavio.pokerstars.home.StartActivity.class)
public class ShadowStartActivity extends ShadowActivity
{
}
