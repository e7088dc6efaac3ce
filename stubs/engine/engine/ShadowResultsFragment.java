package engine;

import com.evtavio.pokerstars.browse.ResultsFragment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Engine stand-in (see Engine, LobbyData): answers the native methods of ResultsFragment, the rows
 * of a search's item set (none for an unknown or freed set).
 */
@Implements(ResultsFragment.class)
public class ShadowResultsFragment
{
	@RealObject
	ResultsFragment fragment;

	@Implementation
	protected long createCPPFacade()
	{
		return LobbyData.create(fragment);
	}

	@Implementation
	protected void destroyCPPFacade(long handle)
	{
		LobbyData.destroy(handle);
	}

	@Implementation
	protected Object prepareItems(long handle, long items)
	{
		List<Object> set = LobbyData.sets.get(items);
		return LobbyData.rows(handle, set != null ? set : new ArrayList<Object>());
	}

	@Implementation
	protected void openTable(long handle, int index)
	{
		LobbyData.openRow(handle, index);
	}
}
