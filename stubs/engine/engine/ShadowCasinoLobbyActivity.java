package engine;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of CasinoLobbyActivity.
 */
@Implements(com.evtavio.pokerstars.casino.CasinoLobbyActivity.class)
public class ShadowCasinoLobbyActivity extends ShadowActivity
{
}
