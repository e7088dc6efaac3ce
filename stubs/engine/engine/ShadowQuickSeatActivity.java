package engine;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of QuickSeatActivity.
 */
@Implements(com.evtavio.pokerstars.v2.QuickSeatActivity.class)
public class ShadowQuickSeatActivity extends ShadowActivity
{
}
