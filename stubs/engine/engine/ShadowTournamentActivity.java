package engine;

import com.evtavio.pokerstars.lobby.TournamentActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Engine stand-in (see Engine, LobbyData): answers the native methods of TournamentActivity, whose
 * facade only lives as long as the screen (the tournament lobby itself is TournamentFragment's).
 */
@Implements(TournamentActivity.class)
public class ShadowTournamentActivity extends ShadowActivity
{
	@RealObject
	TournamentActivity activity;

	@Implementation
	protected long createCPPFacade(String server, int id)
	{
		return LobbyData.create(activity);
	}

	@Implementation
	protected void destroyCPPFacade(long facade)
	{
		LobbyData.destroy(facade);
	}

	@Implementation
	protected void pauseCPPFacade(long facade)
	{}

	@Implementation
	protected void resumeCPPFacade(long facade)
	{}
}
