package engine;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of StartupFlowActivity.
 */
@Implements(com.evtavio.pokerstars.v2.StartupFlowActivity.class)
public class ShadowStartupFlowActivity extends ShadowActivity
{
}
