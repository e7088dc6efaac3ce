package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of QuickSeatPage.
 */
@Implements(com.evtavio.pokerstars.v2.QuickSeatPage.class)
public class ShadowQuickSeatPage
{
}
