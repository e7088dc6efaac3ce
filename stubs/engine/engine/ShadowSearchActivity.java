package engine;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of SearchActivity.
 */
@Implements(com.evtavio.pokerstars.browse.SearchActivity.class)
public class ShadowSearchActivity extends ShadowActivity
{
}
