package engine;

import com.evtavio.pokerstars.browse.SearchActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Engine stand-in (see Engine, LobbyData): answers the native methods of SearchActivity. A
 * tournament attached in its tournament pane sends its name as the title.
 */
@Implements(SearchActivity.class)
public class ShadowSearchActivity extends ShadowActivity
{
	@RealObject
	SearchActivity activity;

	@Implementation
	protected long createCPPFacade()
	{
		return LobbyData.create(activity);
	}

	@Implementation
	protected void destroyCPPFacade(long handle)
	{
		LobbyData.destroy(handle);
	}

	@Implementation
	protected void attachTournament(long handle, String server, int id)
	{
		ShadowLobbyActivity.sendTitle(handle, id);
	}

	@Implementation
	protected void resumeCPPFacade(long handle)
	{
		LobbyData.post(handle, "_timeUpdated", ClassParameter.from(String.class, LobbyData.time()));
	}

	@Implementation
	protected void pauseCPPFacade(long handle)
	{}
}
