package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of AccountInfoDialog.
 */
@Implements(com.evtavio.pokerstars.dialog.advanced.AccountInfoDialog.class)
public class ShadowAccountInfoDialog
{
}
