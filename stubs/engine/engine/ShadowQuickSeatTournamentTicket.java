package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of QuickSeatTournamentTicket.
 */
@Implements(com.evtavio.pokerstars.v2.QuickSeatTournamentTicket.class)
public class ShadowQuickSeatTournamentTicket
{
}
