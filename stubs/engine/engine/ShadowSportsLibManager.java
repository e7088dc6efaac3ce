package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of SportsLibManager.
 */
@Implements(com.evtavio.pokerstars.sports.SportsLibManager.class)
public class ShadowSportsLibManager
{
}
