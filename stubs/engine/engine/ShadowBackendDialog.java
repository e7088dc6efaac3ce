package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of BackendDialog.
 */
@Implements(com.evtavio.pokerstars.dialog.advanced.BackendDialog.class)
public class ShadowBackendDialog
{
}
