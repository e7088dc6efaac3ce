package engine;

import com.evtavio.pokerstars.v2.StartupFlowActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Engine stand-in (see Engine): answers the native methods of StartupFlowActivity: its facade is one of
 * V2Data's, which the engine calls back.
 */
@Implements(StartupFlowActivity.class)
public class ShadowStartupFlowActivity extends ShadowActivity
{
	@RealObject
	StartupFlowActivity activity;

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
