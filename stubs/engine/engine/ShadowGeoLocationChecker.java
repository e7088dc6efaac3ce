package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of GeoLocationChecker.
 */
@Implements(com.evtavio.pokerstars.GeoLocationChecker.class)
public class ShadowGeoLocationChecker
{
}
