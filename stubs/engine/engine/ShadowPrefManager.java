package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of PrefManager.
 */
@Implements(com.evtavio.pokerstars.PrefManager.class)
public class ShadowPrefManager
{
}
