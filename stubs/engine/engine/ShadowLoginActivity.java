package engine;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of LoginActivity.
 */
@Implements(com.evtavio.pokerstars.v2.LoginActivity.class)
public class ShadowLoginActivity extends ShadowActivity
{
}
