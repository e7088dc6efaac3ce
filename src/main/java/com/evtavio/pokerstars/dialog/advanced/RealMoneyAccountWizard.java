/*
 * Maps the wizard's page names to their layouts for PagedDialog to inflate. After the base class
 * handles the "legal-age-text" target, it sets that view's text again through the app's
 * localized-text helper.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

import java.util.HashMap;
import java.util.Map;

public class RealMoneyAccountWizard extends PagedDialog {
	/**
	 * A raw map from page name to Integer layout id, filled once in the static initializer and
	 * read only by getPageLayoutId.
	 */
	static Map pageLayouts;

	static {
		pageLayouts = new HashMap();
		pageLayouts.put("REALMONEYACC-PAGE1", R.layout.page_realmoneyaccpage1);
		// PagedDialog adds "player_title" to ignoredWidgets when it loads this layout.
		pageLayouts.put("REALMONEYACC-PAGE1-ES", R.layout.page_realmoneyaccpage1es);
		pageLayouts.put("REALMONEYACC-PAGE1-BE", R.layout.page_realmoneyaccpage1be);
		pageLayouts.put("REALMONEYACC-PAGE1-NJ", R.layout.page_realmoneyaccpage1nj);
		pageLayouts.put("REALMONEYACC-PAGE2", R.layout.page_realmoneyaccpage2);
		pageLayouts.put("REALMONEYACC-PAGE2-FR", R.layout.page_realmoneyaccpage2fr);
		pageLayouts.put("REALMONEYACC-TERM-OF-SERVICE-PAGE", R.layout.page_realmoneyacctermsofservice);
		pageLayouts.put("REALMONEYACC-TERM-OF-SERVICE-PAGE-FR", R.layout.page_realmoneyacctermsofservicefr);
		pageLayouts.put("REALMONEYACC-DEPOSITLIMIT-PAGE", R.layout.page_realmoneyaccdepositlimit);
		pageLayouts.put("REALMONEYACC-CONFIRM-PAGE", R.layout.page_realmoneyaccconfirm);
		pageLayouts.put("REALMONEYACC-WELCOME-PAGE", R.layout.page_realmoneyaccwelcome);
		// Keys are matched exactly, case and spelling included, against the page names passed to
		// _setCurrentPage.
		pageLayouts.put("REALMONEYACC-CHELLENGE-QUESTIONS-PAGE", R.layout.page_realmoneyaccchalengequestions);
		pageLayouts.put("REALMONEYACC-PROGRESS-PAGE", R.layout.page_wizardprogress);
		pageLayouts.put("REALMONEYACC-NOTIFICATION-PAGE", R.layout.page_realmoneyaccnotificationpage);
		pageLayouts.put("REALMONEYACC-LIMITS-PAGE", R.layout.page_realmoneyacclimits);
		pageLayouts.put("REALMONEYACC-INTENT-TO-PLAY-PAGE", R.layout.page_realmoneyaccintenttoplay);

		pageLayouts.put("REALMONEYACC-EE-NOCARD-PAGE", R.layout.page_realmoneyaccnocardee);
		pageLayouts.put("REALMONEYACC-EE-REEL-LICENCE-PAGE", R.layout.page_realmoneyaccreellicenseee);
		pageLayouts.put("REALMONEYACC-EE-LICENCE-PAGE", R.layout.page_realmoneyacclicenseee);
		pageLayouts.put("REALMONEYACC-EE-EULA-PAGE", R.layout.page_realmoneyacceulaee);
	}

	@Override
	public void _setTargetText(String target, String str) {
		super._setTargetText(target, str);
		// The base class runs first; this view is then set again through setLocalizedText.
		if (target.equals("legal-age-text")) {
			TextView view = (TextView)rootView.findViewWithTag("legal-age-text");
			PokerStarsApp.getInstance().setLocalizedText(view, str);
		}
	}

	@Override
	protected final int getPageLayoutId(String pageName) {
		// An unmapped name gives null, which becomes 0, and PagedDialog inflates nothing for 0.
		Integer result = (Integer)pageLayouts.get(pageName);
		return result == null ? 0 : result.intValue();
	}
}
