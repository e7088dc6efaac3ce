package engine;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of BrowseActivity.
 */
@Implements(com.evtavio.pokerstars.browse.BrowseActivity.class)
public class ShadowBrowseActivity extends ShadowActivity
{
}
