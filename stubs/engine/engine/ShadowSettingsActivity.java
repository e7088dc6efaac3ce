package engine;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of SettingsActivity.
 */
@Implements(com.evtavio.pokerstars.home.SettingsActivity.class)
public class ShadowSettingsActivity extends ShadowActivity
{
}
