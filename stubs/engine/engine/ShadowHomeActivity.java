package engine;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of HomeActivity.
 */
@Implements(com.evtavio.pokerstars.home.HomeActivity.class)
public class ShadowHomeActivity extends ShadowActivity
{
}
