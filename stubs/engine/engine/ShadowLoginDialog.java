package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Engine stand-in (see Engine): answers the native methods of LoginDialog. The startup mode is 1
 * (the login form is a dialog of its own) unless the v2 login screen set another (the form is then
 * embedded in the login screen); the engine records which dialogs said they are embedded and show
 * their own errors.
 */
@Implements(com.evtavio.pokerstars.dialog.advanced.LoginDialog.class)
public class ShadowLoginDialog extends ShadowAdvancedDialog
{
	public static int startupMode = 1;
	public static Long embeddedDialog;
	public static boolean showsErrors;

	@Implementation
	protected int getMobileStartupMode()
	{
		return startupMode;
	}

	@Implementation
	protected void setEmbeddedDialog(long handle)
	{
		embeddedDialog = handle;
	}

	@Implementation
	protected void setShowsErrors(long handle, boolean show)
	{
		showsErrors = show;
	}

	@Resetter
	public static void reset()
	{
		startupMode = 1;
		embeddedDialog = null;
		showsErrors = false;
		ShadowAdvancedDialog.reset();
	}
}
