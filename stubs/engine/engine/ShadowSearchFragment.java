package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of SearchFragment.
 */
@Implements(com.evtavio.pokerstars.browse.SearchFragment.class)
public class ShadowSearchFragment
{
}
