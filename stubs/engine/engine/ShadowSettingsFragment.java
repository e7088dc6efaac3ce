package engine;

import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of SettingsFragment.
 */
@Implements(com.evtavio.pokerstars.home.SettingsFragment.class)
public class ShadowSettingsFragment
{
}
