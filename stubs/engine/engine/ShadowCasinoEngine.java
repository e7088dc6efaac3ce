package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of CasinoEngine.
 */
@Implements(com.evtavio.casino.CasinoEngine.class)
public class ShadowCasinoEngine
{
}
