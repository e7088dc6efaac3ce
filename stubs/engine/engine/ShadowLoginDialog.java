package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of LoginDialog.
 */
@Implements(com.evtavio.pokerstars.dialog.advanced.LoginDialog.class)
public class ShadowLoginDialog
{
}
