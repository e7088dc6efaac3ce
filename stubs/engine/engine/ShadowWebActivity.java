package engine;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of WebActivity.
 */
@Implements(com.evtavio.pokerstars.home.WebActivity.class)
public class ShadowWebActivity extends ShadowActivity
{
}
