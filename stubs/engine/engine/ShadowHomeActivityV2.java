package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of HomeActivityV2.
 */
@Implements(com.evtavio.pokerstars.v2.HomeActivityV2.class)
public class ShadowHomeActivityV2
{
}
