package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of CasinoLibManager.
 */
@Implements(com.evtavio.pokerstars.casino.CasinoLibManager.class)
public class ShadowCasinoLibManager
{
}
