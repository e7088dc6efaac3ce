package engine;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of LobbyActivity.
 */
@Implements(com.evtavio.pokerstars.lobby.LobbyActivity.class)
public class ShadowLobbyActivity extends ShadowActivity
{
}
