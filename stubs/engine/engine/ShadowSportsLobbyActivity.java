package engine;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of SportsLobbyActivity.
 */
@Implements(com.evtavio.pokerstars.sports.SportsLobbyActivity.class)
public class ShadowSportsLobbyActivity extends ShadowActivity
{
}
