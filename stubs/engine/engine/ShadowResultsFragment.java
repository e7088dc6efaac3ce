package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of ResultsFragment.
 */
@Implements(com.evtavio.pokerstars.browse.ResultsFragment.class)
public class ShadowResultsFragment
{
}
