package engine;

import com.evtavio.pokerstars.home.StartActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Engine stand-in (see Engine): answers the native methods of StartActivity. A production build;
 * once the engine is started, resuming the start screen's facade connects and the library calls
 * _connected back.
 */
@Implements(StartActivity.class)
public class ShadowStartActivity extends ShadowActivity
{
	@RealObject
	StartActivity start;

	@Implementation
	protected long createCPPFacade()
	{
		return Engine.newHandle();
	}

	@Implementation
	protected boolean isInternalBuild()
	{
		return false;
	}

	@Implementation
	protected void resumeCPPFacade(long appFacade)
	{
		if (ShadowPokerStarsApp.engineArgs != null)
			Engine.post(() -> ShadowPokerStarsApp.call(start, "_connected"));
	}
}
