package engine;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of CasinoGameActivity.
 */
@Implements(com.evtavio.pokerstars.casino.CasinoGameActivity.class)
public class ShadowCasinoGameActivity extends ShadowActivity
{
}
