package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of QuickSeatCriteriaListener.
 */
@Implements(com.evtavio.pokerstars.v2.QuickSeatCriteriaListener.class)
public class ShadowQuickSeatCriteriaListener
{
}
