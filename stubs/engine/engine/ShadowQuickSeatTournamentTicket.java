package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): the engine has no tournament tickets, so no QuickSeatTournamentTicket
 * is ever made (ShadowQuickSeatCriteria.getTournamentTicketValueAtIndex gives none).
 */
@Implements(com.evtavio.pokerstars.v2.QuickSeatTournamentTicket.class)
public class ShadowQuickSeatTournamentTicket
{
}
