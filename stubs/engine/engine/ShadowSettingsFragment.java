/*
 * Answers SettingsFragment's native methods in place of the engine: facades are kept through
 * HomeData, login and the inactivity timeout open engine dialogs and hand the fragment to HomeData
 * to await the choice, the cashier page opens later from Engine's queue, and the remaining account
 * and help actions only add their names to HomeData.actions. The user name, hide-from-search and
 * share answers depend on Engine.user.
 */
package engine;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.home.SettingsFragment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Map;

/**
 * Engine stand-in (see Engine): answers the native methods of SettingsFragment. The list offers
 * HomeData's keys; login and the inactivity timeout open the engine's LOGIN and INACTIVITY-TIMEOUT
 * dialogs and answer what the user chose there; the cashier opens the local cashier page; the
 * other account and help actions are recorded in HomeData.actions.
 */
@Implements(SettingsFragment.class)
public class ShadowSettingsFragment
{
	@RealObject
	SettingsFragment realFragment;

	@Implementation
	protected long createCPPFacade()
	{
		return HomeData.addFacade(realFragment);
	}

	@Implementation
	protected void pauseCPPFacade(long cppFacade)
	{}

	@Implementation
	protected void resumeCPPFacade(long cppFacade)
	{}

	@Implementation
	protected void destroyCPPFacade(long cppFacade)
	{
		HomeData.facades.remove(cppFacade);
	}

	@Implementation
	protected String[] getPreferenceKeys()
	{
		return HomeData.PREFERENCE_KEYS.clone();
	}

	@Implementation
	protected void tryLogin()
	{
		HomeData.openDialog("LOGIN");
		HomeData.awaitLogin(realFragment);
	}

	@Implementation
	protected void openWebCashier()
	{
		final String url = HomeData.url("mc_cashier");
		Engine.post(new Runnable()
		{
			public void run()
			{
				PokerStarsApp.getInstance()._startWebActivity(url, false, false);
			}
		});
	}

	@Implementation
	protected void inactivityTimeout()
	{
		HomeData.openDialog("INACTIVITY-TIMEOUT");
		HomeData.awaitTimeout(realFragment);
	}

	@Implementation
	protected String getTimeoutCurrent()
	{
		return HomeData.timeoutText();
	}

	@Implementation
	protected void clearDontShow()
	{
		HomeData.dontShow = false;
	}

	/** True once a message box was answered with its "don't show" box ticked, until cleared. */
	@Implementation
	protected boolean hasDontShow()
	{
		Map<String, String> sent = DialogData.lastSent("MSGBOX");
		if (sent != null && sent != HomeData.messageBoxSeen)
		{
			HomeData.messageBoxSeen = sent;
			HomeData.dontShow |= "1".equals(sent.get("dont-show"));
		}
		return HomeData.dontShow;
	}

	@Implementation
	protected String getUserName()
	{
		return Engine.user;
	}

	@Implementation
	protected boolean isHideFromSearchEnabled()
	{
		return Engine.user != null;
	}

	@Implementation
	protected String getShareSubject()
	{
		return "Play cards at " + PokerStarsApp.getInstance()._getAppName();
	}

	@Implementation
	protected String getShareMessage()
	{
		return Engine.user != null ? "Come and play with me: my player name is " + Engine.user + "." : "Come and play cards with me.";
	}

	@Implementation
	protected void autoRebuy()
	{
		HomeData.actions.add("autoRebuy");
	}

	@Implementation
	protected void submitDocuments()
	{
		HomeData.actions.add("submitDocuments");
	}

	@Implementation
	protected void validateEmail()
	{
		HomeData.actions.add("validateEmail");
	}

	@Implementation
	protected void setDepositLimit()
	{
		HomeData.actions.add("setDepositLimit");
	}

	@Implementation
	protected void setSelfExclusion()
	{
		HomeData.actions.add("setSelfExclusion");
	}

	@Implementation
	protected void buyInLimit()
	{
		HomeData.actions.add("buyInLimit");
	}

	@Implementation
	protected void withdrawalLimit()
	{
		HomeData.actions.add("withdrawalLimit");
	}

	@Implementation
	protected void tableLimit()
	{
		HomeData.actions.add("tableLimit");
	}

	@Implementation
	protected void tournLimit()
	{
		HomeData.actions.add("tournLimit");
	}

	@Implementation
	protected void timeLimit()
	{
		HomeData.actions.add("timeLimit");
	}

	@Implementation
	protected void enterVerificationCode()
	{
		HomeData.actions.add("enterVerificationCode");
	}

	@Implementation
	protected void sendLogs()
	{
		HomeData.actions.add("sendLogs");
	}

	@Implementation
	protected void showAamsHistory()
	{
		HomeData.actions.add("showAamsHistory");
	}

	@Implementation
	protected void validateAvc()
	{
		HomeData.actions.add("validateAvc");
	}

	@Implementation
	protected void requestHandHistory()
	{
		HomeData.actions.add("requestHandHistory");
	}

	@Implementation
	protected void requestPlayerAudit()
	{
		HomeData.actions.add("requestPlayerAudit");
	}

	@Implementation
	protected void contactSupport()
	{
		HomeData.actions.add("contactSupport");
	}
}
