package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of TournamentFragment.
 */
@Implements(com.evtavio.pokerstars.lobby.TournamentFragment.class)
public class ShadowTournamentFragment
{
}
