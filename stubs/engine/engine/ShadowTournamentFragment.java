/*
 * Answers TournamentFragment's native methods from LobbyData: a new facade is attached to the
 * tournament with the requested id, where the table, player, register, unregister and play calls
 * look it up; without one, the two subscriptions post an unavailable notice and the three actions
 * do nothing. Tables come from the registration list, SEATS to a table: 20 players give (20 + 8) /
 * 9 = 3 tables, the last seating 2.
 */
package engine;

import com.evtavio.pokerstars.dialog.DialogFactory;
import com.evtavio.pokerstars.lobby.TournamentFragment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Array;

/**
 * Engine stand-in (see Engine, LobbyData): answers the native methods of TournamentFragment, the
 * lobby of one tournament: its info and action buttons, its tables while it runs, its registered
 * players; login opens the login dialog, register and unregister change the registration, play
 * opens the user's table.
 */
@Implements(TournamentFragment.class)
public class ShadowTournamentFragment
{
	static final int SEATS = 9;

	@RealObject
	TournamentFragment fragment;

	@Implementation
	protected long createCPPFacade(String server, int id)
	{
		long facade = LobbyData.create(fragment);
		LobbyData.Tournament tournament = LobbyData.tournament(id);
		if (tournament != null)
			LobbyData.attached.put(facade, tournament);
		return facade;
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

	@Implementation
	protected void subscribeInfo(long facade)
	{
		LobbyData.sendState(facade);
	}

	@Implementation
	protected void subscribeTables(long facade)
	{
		LobbyData.Tournament tournament = LobbyData.attached.get(facade);
		if (tournament == null || !tournament.running())
		{
			LobbyData.post(facade, "_tablesUnavailable");
			return;
		}
		int count = (tournament.registered.size() + SEATS - 1) / SEATS;
		Class<?> type = LobbyData.type("com.evtavio.pokerstars.lobby.TournTableItem");
		Object tables = Array.newInstance(type, count);
		for (int i = 0; i < count; i++)
			Array.set(tables, i, LobbyData.construct(type.getName(), "Table " + (i + 1), "",
					Math.min(SEATS, tournament.registered.size() - i * SEATS) + " players", "", LobbyData.SERVER,
					tournament.name + " - Table " + (i + 1)));
		LobbyData.post(facade, "_tablesUpdated", ClassParameter.from(tables.getClass(), tables));
	}

	@Implementation
	protected void subscribePlayers(long facade)
	{
		LobbyData.Tournament tournament = LobbyData.attached.get(facade);
		if (tournament == null || tournament.registered.isEmpty())
		{
			LobbyData.post(facade, "_playersUnavailable");
			return;
		}
		Class<?> type = LobbyData.type("com.evtavio.pokerstars.lobby.TournListItem");
		Object players = Array.newInstance(type, tournament.registered.size());
		for (int i = 0; i < tournament.registered.size(); i++)
			Array.set(players, i, LobbyData.construct(type.getName(), tournament.registered.get(i), "",
					tournament.running() ? "Table " + (i / SEATS + 1) : "Registered", ""));
		LobbyData.post(facade, "_playersUpdated", ClassParameter.from(players.getClass(), players));
	}

	@Implementation
	protected void openTable(long facade, String server, String serverobject)
	{
		LobbyData.Tournament tournament = LobbyData.attached.get(facade);
		RoomData.openTable(serverobject, server, tournament != null ? tournament.id : 0);
	}

	@Implementation
	protected void performLogin(long facade)
	{
		final long dialog = Engine.newHandle();
		Engine.post(new Runnable()
		{
			public void run()
			{
				if (fragment.getActivity() != null)
					DialogFactory._createDialog(fragment.getActivity(), "LOGIN", dialog);
			}
		});
	}

	@Implementation
	protected void performRegister(long facade)
	{
		LobbyData.Tournament tournament = LobbyData.attached.get(facade);
		if (tournament != null && Engine.user != null && tournament.registering() && !tournament.registered.contains(Engine.user))
		{
			tournament.registered.add(Engine.user);
			LobbyData.registrationChanged(tournament);
		}
	}

	@Implementation
	protected void performUnregister(long facade)
	{
		LobbyData.Tournament tournament = LobbyData.attached.get(facade);
		if (tournament != null && tournament.registered.remove(Engine.user))
			LobbyData.registrationChanged(tournament);
	}

	@Implementation
	protected void performPlay(long facade)
	{
		LobbyData.Tournament tournament = LobbyData.attached.get(facade);
		if (tournament != null && tournament.registered.contains(Engine.user))
			RoomData.openTable(tournament.name + " - Table " + (tournament.registered.indexOf(Engine.user) / SEATS + 1),
					LobbyData.SERVER, tournament.id);
	}
}
