package engine;

import com.evtavio.pokerstars.browse.SearchFragment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Engine stand-in (see Engine, LobbyData): answers the native methods of SearchFragment. Each
 * search tells the search screen it started, then sends what it found: the tables and tournaments
 * of a player (an empty set for a name nobody has), a tournament by id (id 0 when there is none),
 * or the logged-in user's tournaments.
 */
@Implements(SearchFragment.class)
public class ShadowSearchFragment
{
	@RealObject
	SearchFragment fragment;

	@Implementation
	protected void findPlayer(String player)
	{
		Object activity = fragment.getActivity();
		LobbyData.postTo(activity, "_findStarted");
		LobbyData.postTo(activity, "_playerSearchItems", ClassParameter.from(String.class, player),
				ClassParameter.from(long.class, LobbyData.findPlayer(player)));
	}

	@Implementation
	protected void findTournament(int tourn)
	{
		Object activity = fragment.getActivity();
		LobbyData.Tournament tournament = LobbyData.tournament(tourn);
		LobbyData.postTo(activity, "_findStarted");
		LobbyData.postTo(activity, "_tournamentSearchResult", ClassParameter.from(String.class, LobbyData.SERVER),
				ClassParameter.from(int.class, tournament != null ? tournament.id : 0));
	}

	@Implementation
	protected void findMyTournaments()
	{
		Object activity = fragment.getActivity();
		LobbyData.postTo(activity, "_findStarted");
		LobbyData.postTo(activity, "_myTournamentItems", ClassParameter.from(long.class, LobbyData.myTournaments()));
	}
}
