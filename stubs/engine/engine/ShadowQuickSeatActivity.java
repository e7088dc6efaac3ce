/*
 * Registers each quick-seat screen with V2Data for a handle and logs lobby and action calls.
 */
package engine;

import com.evtavio.pokerstars.v2.QuickSeatActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Engine stand-in (see Engine): answers the native methods of QuickSeatActivity; "show all games"
 * and actions are recorded in V2Data.actions.
 */
@Implements(QuickSeatActivity.class)
public class ShadowQuickSeatActivity extends ShadowActivity
{
	@RealObject
	QuickSeatActivity activity;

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

	@Implementation
	protected void openLobby(long handle, long pageId)
	{
		V2Data.actions.add("openLobby " + pageId);
	}

	@Implementation
	protected void runAction(int action)
	{
		V2Data.actions.add("runAction " + action);
	}
}
