package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of UIDispatcher.
 */
@Implements(className = "com.evtavio.casino.UIDispatcher")
public class ShadowUIDispatcher
{
}
