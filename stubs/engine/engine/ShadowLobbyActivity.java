package engine;

import com.evtavio.pokerstars.lobby.LobbyActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Engine stand-in (see Engine, LobbyData): answers the native methods of LobbyActivity. Its facade
 * sends the count of what the filter gives (again after each filter change); Play Now seats the
 * user at the first cash table with a free seat, or registers the user in the first sit & go
 * registering and opens its table.
 */
@Implements(LobbyActivity.class)
public class ShadowLobbyActivity extends ShadowActivity
{
	@RealObject
	LobbyActivity activity;

	@Implementation
	protected long createCPPFacade()
	{
		return LobbyData.create(activity);
	}

	@Implementation
	protected void resumeCPPFacade(long handle)
	{
		LobbyData.sendCount(handle);
		LobbyData.post(handle, "_timeUpdated", ClassParameter.from(String.class, LobbyData.time()));
	}

	@Implementation
	protected void pauseCPPFacade(long handle)
	{}

	@Implementation
	protected void destroyCPPFacade(long handle)
	{
		LobbyData.destroy(handle);
	}

	@Implementation
	protected void playNow()
	{
		for (Object item : LobbyData.items())
		{
			if (item instanceof LobbyData.Table)
			{
				LobbyData.Table table = (LobbyData.Table) item;
				if (table.players.size() < table.seats)
				{
					RoomData.openTable(table.name, LobbyData.SERVER, 0);
					return;
				}
			}
			else if (((LobbyData.Tournament) item).sitAndGo && ((LobbyData.Tournament) item).registering())
			{
				LobbyData.Tournament tournament = (LobbyData.Tournament) item;
				if (Engine.user != null && !tournament.registered.contains(Engine.user))
					tournament.registered.add(Engine.user);
				RoomData.openTable(tournament.name + " - Table 1", LobbyData.SERVER, tournament.id);
				return;
			}
		}
	}

	@Implementation
	protected void attachTournament(long handle, String server, int id)
	{
		sendTitle(handle, id);
	}

	/** A tournament shown in a screen's tournament pane: its name becomes the title. */
	static void sendTitle(long handle, int id)
	{
		LobbyData.Tournament tournament = LobbyData.tournament(id);
		if (tournament != null)
			LobbyData.post(handle, "_tournTitleUpdated", ClassParameter.from(String.class, tournament.name));
	}
}
