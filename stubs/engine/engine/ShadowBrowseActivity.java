/*
 * Resume posts LobbyData's time to the activity; pause does nothing; destroy releases the handle.
 */
package engine;

import com.evtavio.pokerstars.browse.BrowseActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Engine stand-in (see Engine, LobbyData): answers the native methods of BrowseActivity. Its
 * facade sends the clock.
 */
@Implements(BrowseActivity.class)
public class ShadowBrowseActivity extends ShadowActivity
{
	@RealObject
	BrowseActivity activity;

	@Implementation
	protected long createCPPFacade()
	{
		return LobbyData.create(activity);
	}

	@Implementation
	protected void resumeCPPFacade(long handle)
	{
		LobbyData.post(handle, "_timeUpdated", ClassParameter.from(String.class, LobbyData.time()));
	}

	@Implementation
	protected void pauseCPPFacade(long handle)
	{}

	@Implementation
	protected void destroyCPPFacade(long handle)
	{
		LobbyData.destroy(handle);
	}
}
