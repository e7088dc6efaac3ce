/*
 * Rows come from LobbyData.items(), capped at maxItems; sort values are just the label indices 0
 * to n-1, and the chosen sort is one shared static, not kept per fragment.
 */
package engine;

import com.evtavio.pokerstars.browse.BrowseFragment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.List;

/**
 * Engine stand-in (see Engine, LobbyData): answers the native methods of BrowseFragment, the list
 * of the tables or tournaments the lobby filter gives, in the chosen sort order.
 */
@Implements(BrowseFragment.class)
public class ShadowBrowseFragment
{
	@RealObject
	BrowseFragment fragment;

	@Implementation
	protected long createCPPFacade()
	{
		return LobbyData.create(fragment);
	}

	@Implementation
	protected void requestItemCount(long handle)
	{
		LobbyData.post(handle, "_itemCountUpdated", ClassParameter.from(int.class, LobbyData.count()));
	}

	@Implementation
	protected void requestItems(long handle, int maxItems)
	{
		List<Object> items = LobbyData.items();
		Object rows = LobbyData.rows(handle, items.subList(0, Math.min(maxItems, items.size())));
		LobbyData.post(handle, "_itemsUpdated", ClassParameter.from(rows.getClass(), rows));
	}

	@Implementation
	protected void pauseCPPFacade(long handle)
	{}

	@Implementation
	protected void resumeCPPFacade(long handle)
	{}

	@Implementation
	protected void openTable(long handle, int index)
	{
		LobbyData.openRow(handle, index);
	}

	@Implementation
	protected void destroyCPPFacade(long handle)
	{
		LobbyData.destroy(handle);
	}

	@Implementation
	protected void setSortValue(byte sortValue)
	{
		LobbyData.sort = sortValue;
	}

	@Implementation
	protected String[] getSortLabels()
	{
		return LobbyData.SORT_LABELS.clone();
	}

	@Implementation
	protected byte[] getSortValues()
	{
		byte[] values = new byte[LobbyData.SORT_LABELS.length];
		for (byte i = 0; i < values.length; i++)
			values[i] = i;
		return values;
	}

	@Implementation
	protected byte getSortCurrent()
	{
		return LobbyData.sort;
	}
}
