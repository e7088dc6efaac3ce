/*
 * Answers page queries from the V2Data page record that the handle names, and the criteria getters
 * give null where the page has no criteria. Pages with id 2 or above act as tournaments: they are
 * titled Register, have action type 1, and pass their id to RoomData.openTable. Lower ids pass 0.
 * The freeze and restore calls only flip the page's live flag.
 */
package engine;

import com.evtavio.pokerstars.v2.QuickSeatCriteria;
import com.evtavio.pokerstars.v2.QuickSeatPage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of QuickSeatPage from V2Data's pages.
 * The page's texts follow its selected criteria; Play Now seats the user at a table of the chosen
 * game and stakes (cash pages) or registers for the chosen tournament (RoomData opens it).
 */
@Implements(QuickSeatPage.class)
public class ShadowQuickSeatPage
{
	static QuickSeatCriteria object(V2Data.Criteria criteria)
	{
		return criteria == null ? null : criteria.object;
	}

	@Implementation
	protected void finalize(long handle)
	{}

	@Implementation
	protected void freezeActiveConnection(long handle)
	{
		V2Data.page(handle).live = false;
	}

	@Implementation
	protected void freezeListConnections(long handle)
	{
		V2Data.page(handle).live = false;
	}

	@Implementation
	protected void restoreActiveConnection(long handle)
	{
		V2Data.page(handle).live = true;
	}

	@Implementation
	protected void restoreListConnections(long handle)
	{
		V2Data.page(handle).live = true;
	}

	@Implementation
	protected String getActionTitle(long handle)
	{
		return V2Data.page(handle).id >= 2 ? "Register" : "Play Now";
	}

	@Implementation
	protected int getActionType(long handle)
	{
		return V2Data.page(handle).id >= 2 ? 1 : 0;
	}

	@Implementation
	protected QuickSeatCriteria getBuyInCriteria(long handle)
	{
		return object(V2Data.page(handle).buyIn);
	}

	@Implementation
	protected QuickSeatCriteria getCriteriaContainer(long handle)
	{
		return object(V2Data.page(handle).game);
	}

	@Implementation
	protected QuickSeatCriteria getEntrantsCriteria(long handle)
	{
		return object(V2Data.page(handle).entrants);
	}

	@Implementation
	protected String getFilterDescription1(long handle)
	{
		return V2Data.page(handle).description1();
	}

	@Implementation
	protected String getFilterDescription2(long handle)
	{
		return V2Data.page(handle).description2();
	}

	@Implementation
	protected QuickSeatCriteria getGameCriteria(long handle)
	{
		return object(V2Data.page(handle).game);
	}

	@Implementation
	protected QuickSeatCriteria getGameSpeedCriteria(long handle)
	{
		return object(V2Data.page(handle).speed);
	}

	@Implementation
	protected String getPageDescription(long handle)
	{
		return V2Data.page(handle).title + ": " + V2Data.page(handle).description1();
	}

	@Implementation
	protected int getPageId(long handle)
	{
		return V2Data.page(handle).id;
	}

	@Implementation
	protected QuickSeatCriteria getPrizePoolCriteria(long handle)
	{
		return object(V2Data.page(handle).prizePool);
	}

	@Implementation
	protected boolean getShowMore(long handle)
	{
		return V2Data.page(handle).showMore;
	}

	@Implementation
	protected QuickSeatCriteria getStakesCriteria(long handle)
	{
		return object(V2Data.page(handle).stakes);
	}

	@Implementation
	protected QuickSeatCriteria getTableSizeCriteria(long handle)
	{
		return object(V2Data.page(handle).tableSize);
	}

	@Implementation
	protected String getTitle(long handle)
	{
		return V2Data.page(handle).title;
	}

	@Implementation
	protected void invalidate(long handle)
	{}

	@Implementation
	protected boolean isPlayMoney(long handle)
	{
		return V2Data.playMoney;
	}

	@Implementation
	protected void playNowOrRegister(long handle)
	{
		V2Data.Page page = V2Data.page(handle);
		V2Data.actions.add("playNowOrRegister " + page.title + " " + page.description1());
		RoomData.openTable(page.title + " " + page.description1(), LobbyData.SERVER, page.id >= 2 ? page.id : 0);
	}

	@Implementation
	protected void selectPlayMoney(long handle, boolean isPlayMoney)
	{
		V2Data.playMoney = isPlayMoney;
	}

	@Implementation
	protected void setShowMore(long handle, boolean showMore)
	{
		V2Data.page(handle).showMore = showMore;
	}

	@Implementation
	protected void showAllGames(long handle)
	{
		V2Data.actions.add("showAllGames " + V2Data.page(handle).title);
	}
}
