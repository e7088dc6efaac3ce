package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of BrowseFragment.
 */
@Implements(com.evtavio.pokerstars.browse.BrowseFragment.class)
public class ShadowBrowseFragment
{
}
