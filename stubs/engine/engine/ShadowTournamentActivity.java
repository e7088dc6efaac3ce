package engine;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of TournamentActivity.
 */
@Implements(com.evtavio.pokerstars.lobby.TournamentActivity.class)
public class ShadowTournamentActivity extends ShadowActivity
{
}
