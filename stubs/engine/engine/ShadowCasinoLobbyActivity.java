package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Engine stand-in (see Engine): answers the native methods of CasinoLobbyActivity: its facade is a handle
 * that pause, resume and destroy have nothing more to do with.
 */
@Implements(com.evtavio.pokerstars.casino.CasinoLobbyActivity.class)
public class ShadowCasinoLobbyActivity extends ShadowActivity
{
	@Implementation
	protected long createCPPFacade()
	{
		return Engine.newHandle();
	}

	@Implementation
	protected void destroyCPPFacade(long facade)
	{}

	@Implementation
	protected void pauseCPPFacade(long facade)
	{}

	@Implementation
	protected void resumeCPPFacade(long facade)
	{}
}
