package engine;

import org.robolectric.shadows.ShadowView;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of MiniTableView.
 */
@Implements(com.evtavio.pokerstars.room.MiniTableView.class)
public class ShadowMiniTableView extends ShadowView
{
}
