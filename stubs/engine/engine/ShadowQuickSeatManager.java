package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of QuickSeatManager.
 */
@Implements(com.evtavio.pokerstars.v2.QuickSeatManager.class)
public class ShadowQuickSeatManager
{
}
