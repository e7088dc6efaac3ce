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
	protected void finalize(long h)
	{}

	@Implementation
	protected void freezeActiveConnection(long h)
	{
		V2Data.page(h).live = false;
	}

	@Implementation
	protected void freezeListConnections(long h)
	{
		V2Data.page(h).live = false;
	}

	@Implementation
	protected void restoreActiveConnection(long h)
	{
		V2Data.page(h).live = true;
	}

	@Implementation
	protected void restoreListConnections(long h)
	{
		V2Data.page(h).live = true;
	}

	@Implementation
	protected String getActionTitle(long h)
	{
		// Pages with id 2 or more count as tournament pages in this stub (Register, action type
		// 1); lower ids play now.
		return V2Data.page(h).id >= 2 ? "Register" : "Play Now";
	}

	@Implementation
	protected int getActionType(long h)
	{
		return V2Data.page(h).id >= 2 ? 1 : 0;
	}

	@Implementation
	protected QuickSeatCriteria getBuyInCriteria(long h)
	{
		return object(V2Data.page(h).buyIn);
	}

	@Implementation
	protected QuickSeatCriteria getCriteriaContainer(long h)
	{
		return object(V2Data.page(h).game);
	}

	@Implementation
	protected QuickSeatCriteria getEntrantsCriteria(long h)
	{
		return object(V2Data.page(h).entrants);
	}

	@Implementation
	protected String getFilterDescription1(long h)
	{
		return V2Data.page(h).description1();
	}

	@Implementation
	protected String getFilterDescription2(long h)
	{
		return V2Data.page(h).description2();
	}

	@Implementation
	protected QuickSeatCriteria getGameCriteria(long h)
	{
		return object(V2Data.page(h).game);
	}

	@Implementation
	protected QuickSeatCriteria getGameSpeedCriteria(long h)
	{
		return object(V2Data.page(h).speed);
	}

	@Implementation
	protected String getPageDescription(long h)
	{
		return V2Data.page(h).title + ": " + V2Data.page(h).description1();
	}

	@Implementation
	protected int getPageId(long h)
	{
		return V2Data.page(h).id;
	}

	@Implementation
	protected QuickSeatCriteria getPrizePoolCriteria(long h)
	{
		return object(V2Data.page(h).prizePool);
	}

	@Implementation
	protected boolean getShowMore(long h)
	{
		return V2Data.page(h).showMore;
	}

	@Implementation
	protected QuickSeatCriteria getStakesCriteria(long h)
	{
		return object(V2Data.page(h).stakes);
	}

	@Implementation
	protected QuickSeatCriteria getTableSizeCriteria(long h)
	{
		return object(V2Data.page(h).tableSize);
	}

	@Implementation
	protected String getTitle(long h)
	{
		return V2Data.page(h).title;
	}

	@Implementation
	protected void invalidate(long h)
	{}

	@Implementation
	protected boolean isPlayMoney(long h)
	{
		return V2Data.playMoney;
	}

	@Implementation
	protected void playNowOrRegister(long h)
	{
		V2Data.Page page = V2Data.page(h);
		V2Data.actions.add("playNowOrRegister " + page.title + " " + page.description1());
		RoomData.openTable(page.title + " " + page.description1(), LobbyData.SERVER, page.id >= 2 ? page.id : 0);
	}

	@Implementation
	protected void selectPlayMoney(long h, boolean isPlayMoney)
	{
		V2Data.playMoney = isPlayMoney;
	}

	@Implementation
	protected void setShowMore(long h, boolean showMore)
	{
		V2Data.page(h).showMore = showMore;
	}

	@Implementation
	protected void showAllGames(long h)
	{
		V2Data.actions.add("showAllGames " + V2Data.page(h).title);
	}
}
