package engine;

import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of TableDisplay.
 */
@Implements(com.evtavio.pokerstars.room.TableDisplay.class)
public class ShadowTableDisplay extends ShadowViewGroup
{
}
