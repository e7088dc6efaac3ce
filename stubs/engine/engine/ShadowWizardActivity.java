package engine;

import com.evtavio.pokerstars.v2.WizardActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Engine stand-in (see Engine): answers the native methods of WizardActivity: its facade is one of
 * V2Data's, which the engine calls back.
 */
@Implements(WizardActivity.class)
public class ShadowWizardActivity extends ShadowActivity
{
	@RealObject
	WizardActivity activity;

	@Implementation
	protected long createCPPFacade()
	{
		return V2Data.addFacade(activity);
	}

	@Implementation
	protected void resumeCPPFacade(long handle)
	{}

	@Implementation
	protected void pauseCPPFacade(long handle)
	{}

	@Implementation
	protected void destroyCPPFacade(long handle)
	{
		V2Data.facades.remove(handle);
	}
}
