package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of AppStoreFacade.
 */
@Implements(com.evtavio.pokerstars.appstore.AppStoreFacade.class)
public class ShadowAppStoreFacade
{
}
