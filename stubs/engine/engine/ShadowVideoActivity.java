package engine;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of VideoActivity.
 */
@Implements(com.evtavio.pokerstars.home.VideoActivity.class)
public class ShadowVideoActivity extends ShadowActivity
{
}
