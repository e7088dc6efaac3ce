package engine;

import com.evtavio.pokerstars.v2.HomeActivityV2;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Engine stand-in (see Engine): answers the native methods of HomeActivityV2. On resume the engine
 * sends the chips (_chipsInfoUpdated); the balance follows the money mode; deposits, the lobby
 * action and tabs are recorded in V2Data.actions.
 */
@Implements(HomeActivityV2.class)
public class ShadowHomeActivityV2 extends ShadowActivity
{
	@RealObject
	HomeActivityV2 activity;

	@Implementation
	protected long createCPPFacade()
	{
		return V2Data.addFacade(activity);
	}

	@Implementation
	protected void resumeCPPFacade(long handle)
	{
		Engine.post(() -> ShadowPokerStarsApp.call(activity, "_chipsInfoUpdated"));
	}

	@Implementation
	protected void pauseCPPFacade(long handle)
	{}

	@Implementation
	protected void destroyCPPFacade(long handle)
	{
		V2Data.facades.remove(handle);
	}

	@Implementation
	protected String getBalanceString(boolean playMoney)
	{
		return V2Data.balance(playMoney);
	}

	@Implementation
	protected void reportMakeDepositAnalyticEvent()
	{
		V2Data.actions.add("reportMakeDepositAnalyticEvent");
	}

	@Implementation
	protected void reportBuyPlayChipsAnalyticEvent()
	{
		V2Data.actions.add("reportBuyPlayChipsAnalyticEvent");
	}

	@Implementation
	protected void lobbyAction_activate()
	{
		V2Data.actions.add("lobbyAction_activate");
	}

	@Implementation
	protected void selectTab(int tab)
	{
		V2Data.actions.add("selectTab " + tab);
	}

	@Implementation
	protected void setBlockNews(boolean block)
	{
		V2Data.newsBlocked = block;
	}
}
