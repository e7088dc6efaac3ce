package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of AdvancedDialog.
 */
@Implements(com.evtavio.pokerstars.dialog.advanced.AdvancedDialog.class)
public class ShadowAdvancedDialog
{
}
