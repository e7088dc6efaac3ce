package engine;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of ResultsActivity.
 */
@Implements(com.evtavio.pokerstars.browse.ResultsActivity.class)
public class ShadowResultsActivity extends ShadowActivity
{
}
