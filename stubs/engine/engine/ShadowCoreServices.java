package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of CoreServices.
 */
@Implements(com.evtavio.pokerstars.services.CoreServices.class)
public class ShadowCoreServices
{
}
