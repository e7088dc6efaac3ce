package engine;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of TutorialActivity.
 */
@Implements(com.evtavio.pokerstars.v2.TutorialActivity.class)
public class ShadowTutorialActivity extends ShadowActivity
{
}
