package engine;

import com.evtavio.pokerstars.dialog.advanced.TournamentRegistrationDialog;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of TournamentRegistrationDialog: a
 * password is asked for when the entry's tournament has one (DialogData.Entry.passwordRequired).
 */
@Implements(TournamentRegistrationDialog.class)
public class ShadowTournamentRegistrationDialog extends ShadowBackendDialog
{
	@Implementation
	protected boolean TournamentRegistrationPasswordRequired(long id)
	{
		return entry(id).passwordRequired;
	}
}
