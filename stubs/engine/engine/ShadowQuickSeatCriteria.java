/*
 * Answers from the V2Data criteria record that each handle names. selectValueAtIndex ignores an
 * index outside the values, and otherwise posts a _criteriaChanged call for each listener through
 * Engine.post. getIntValueAtIndex turns each non-digit into 0 before parsing, so "$5" gives 5.
 */
package engine;

import com.evtavio.pokerstars.v2.QuickSeatCriteria;
import com.evtavio.pokerstars.v2.QuickSeatPage;
import com.evtavio.pokerstars.v2.QuickSeatTournamentTicket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of QuickSeatCriteria from V2Data's
 * criteria. Selecting a value tells the criteria's listeners (_criteriaChanged); play-money pages
 * show their amounts in chips. The engine has no tournament tickets.
 */
@Implements(QuickSeatCriteria.class)
public class ShadowQuickSeatCriteria
{
	@Implementation
	protected void addListener(long handle, long listener)
	{
		V2Data.criteria(handle).listeners.add(V2Data.handles.get(listener));
	}

	@Implementation
	protected void removeListener(long handle, long listener)
	{
		V2Data.criteria(handle).listeners.remove(V2Data.handles.get(listener));
	}

	@Implementation
	protected void finalize(long handle)
	{}

	@Implementation
	protected void invokeCriteriaAction(long handle)
	{
		V2Data.actions.add("invokeCriteriaAction " + V2Data.criteria(handle).selected());
	}

	@Implementation
	protected int getValuesCount(long handle)
	{
		return V2Data.criteria(handle).values.length;
	}

	@Implementation
	protected int getSelectedValueIndex(long handle)
	{
		return V2Data.criteria(handle).selected;
	}

	@Implementation
	protected int getIntValueAtIndex(long handle, int index)
	{
		return Integer.parseInt(V2Data.criteria(handle).values[index].replaceAll("\\D", "0"));
	}

	@Implementation
	protected QuickSeatPage getPageValueAtIndex(long handle, int index)
	{
		return V2Data.criteria(handle).pages[index].object;
	}

	@Implementation
	protected QuickSeatTournamentTicket getTournamentTicketValueAtIndex(long handle, int index)
	{
		return null;
	}

	@Implementation
	protected String getHintForValueValueAtIndex(long handle, int index)
	{
		return V2Data.criteria(handle).values[index];
	}

	@Implementation
	protected String formatValueAtIndex(long handle, int index, boolean includeBrsInJapanese)
	{
		String value = V2Data.criteria(handle).values[index];
		return V2Data.playMoney && value.startsWith("$") ? value.substring(1).replace("$", "") + " chips" : value;
	}

	@Implementation
	protected String formatSelectedValue(long handle, boolean includeBrsInJapanese)
	{
		return formatValueAtIndex(handle, V2Data.criteria(handle).selected, includeBrsInJapanese);
	}

	@Implementation
	protected void selectValueAtIndex(long handle, int index)
	{
		V2Data.Criteria criteria = V2Data.criteria(handle);
		if (index < 0 || index >= criteria.values.length)
			return;
		criteria.selected = index;
		for (final Object listener : criteria.listeners)
			Engine.post(new Runnable()
			{
				public void run()
				{
					ShadowPokerStarsApp.call(listener, "_criteriaChanged");
				}
			});
	}
}
