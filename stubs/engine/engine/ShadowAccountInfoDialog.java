package engine;

import com.evtavio.pokerstars.dialog.advanced.AccountInfoItem;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of AccountInfoDialog. The account table
 * is the logged-in user's: a section with the user name, then the rows of the dialog's list
 * "account" (label, value, flag).
 */
@Implements(com.evtavio.pokerstars.dialog.advanced.AccountInfoDialog.class)
public class ShadowAccountInfoDialog extends ShadowAdvancedDialog
{
	@Implementation
	protected AccountInfoItem[] retrieveAccountInfo()
	{
		List<String[]> rows = entry(dialog.getArguments().getLong("cppDialog")).lists.get("account");
		int n = rows == null ? 0 : rows.size();
		String[] labels = new String[n + 1], values = new String[n + 1], flags = new String[n + 1];
		labels[0] = "User";
		values[0] = Engine.user == null ? "" : Engine.user;
		flags[0] = "";
		for (int i = 0; i < n; i++)
		{
			labels[i + 1] = rows.get(i)[0];
			values[i + 1] = rows.get(i)[1];
			flags[i + 1] = rows.get(i).length > 2 ? rows.get(i)[2] : "";
		}
		return new AccountInfoItem[] { new AccountInfoItem("Account", labels, values, flags, "") };
	}
}
