package engine;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of WizardActivity.
 */
@Implements(com.evtavio.pokerstars.v2.WizardActivity.class)
public class ShadowWizardActivity extends ShadowActivity
{
}
