/*
 * Maps wizard page IDs sent by the backend to the layout resource for each page of the real money
 * account wizard, using a static table filled once when the class loads. Variants of a page have
 * their own keys with a suffix, such as REALMONEYACC-PAGE2-FR.
 */
package com.evtavio.pokerstars.dialog.advanced;

import com.evtavio.pokerstars.com.R;

import java.util.HashMap;
import java.util.Map;

public class RealMoneyAccountDialog extends WizardDialog
{
  /**
   * Raw map from page ID strings to boxed layout IDs, shared by all instances, so the lookup below
   * must cast each value.
   */
  static Map pageLayouts = new HashMap();

  static
  {
    pageLayouts.put("REALMONEYACC-PAGE1", R.layout.page_realmoneyaccpage1);
    pageLayouts.put("REALMONEYACC-PAGE1-ES", R.layout.page_realmoneyaccpage1es);
    pageLayouts.put("REALMONEYACC-PAGE1-BE", R.layout.page_realmoneyaccpage1be);
    pageLayouts.put("REALMONEYACC-PAGE2", R.layout.page_realmoneyaccpage2);
    pageLayouts.put("REALMONEYACC-PAGE2-FR", R.layout.page_realmoneyaccpage2fr);
    pageLayouts.put("REALMONEYACC-TERM-OF-SERVICE-PAGE", R.layout.page_realmoneyacctermsofservice);
    pageLayouts.put("REALMONEYACC-TERM-OF-SERVICE-PAGE-FR", R.layout.page_realmoneyacctermsofservicefr);
    pageLayouts.put("REALMONEYACC-DEPOSITLIMIT-PAGE", R.layout.page_realmoneyaccdepositlimit);
    pageLayouts.put("REALMONEYACC-CONFIRM-PAGE", R.layout.page_realmoneyaccconfirm);
    pageLayouts.put("REALMONEYACC-WELCOME-PAGE", R.layout.page_realmoneyaccwelcome);
    pageLayouts.put("REALMONEYACC-CHELLENGE-QUESTIONS-PAGE", R.layout.page_realmoneyaccchalengequestions);
    // The progress page uses the generic wizard progress layout rather than one of its own.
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
  protected int getPageLayoutId(String pageID)
  {
    Integer layoutId = (Integer) pageLayouts.get(pageID);
    // An unknown page ID returns 0 rather than unboxing null, which would throw a
    // NullPointerException.
    if (layoutId == null)
    {
      return 0;
    }
    return layoutId;
  }
}
