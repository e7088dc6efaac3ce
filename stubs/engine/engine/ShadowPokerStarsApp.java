package engine;

import org.robolectric.shadows.ShadowApplication;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of PokerStarsApp.
 */
@Implements(com.evtavio.pokerstars.PokerStarsApp.class)
public class ShadowPokerStarsApp extends ShadowApplication
{
}
