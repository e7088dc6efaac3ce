package engine;

import com.evtavio.pokerstars.browse.ResultsActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Engine stand-in (see Engine, LobbyData): answers the native methods of ResultsActivity, which
 * frees the search's item set it shows.
 */
@Implements(ResultsActivity.class)
public class ShadowResultsActivity extends ShadowActivity
{
	@RealObject
	ResultsActivity activity;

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

	@Implementation
	protected void destroyItems(long items)
	{
		LobbyData.sets.remove(items);
	}
}
