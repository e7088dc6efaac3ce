package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of QuickSeatCriteria.
 */
@Implements(com.evtavio.pokerstars.v2.QuickSeatCriteria.class)
public class ShadowQuickSeatCriteria
{
}
