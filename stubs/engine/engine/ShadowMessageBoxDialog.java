package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of MessageBoxDialog.
 */
@Implements(com.evtavio.pokerstars.dialog.advanced.MessageBoxDialog.class)
public class ShadowMessageBoxDialog
{
}
