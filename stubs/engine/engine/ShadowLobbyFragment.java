package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of LobbyFragment.
 */
@Implements(com.evtavio.pokerstars.lobby.LobbyFragment.class)
public class ShadowLobbyFragment
{
}
