package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of TournamentRegistrationDialog.
 */
@Implements(com.evtavio.pokerstars.dialog.advanced.TournamentRegistrationDialog.class)
public class ShadowTournamentRegistrationDialog
{
}
