/*
 * Maps each page id of the age verification wizard to the layout that WizardDialog inflates for
 * it; the progress page reuses the shared wizard progress layout.
 */
package com.evtavio.pokerstars.dialog.advanced;

import com.evtavio.pokerstars.com.R;

public class AgeVerificationDialog extends WizardDialog
{
  @Override
  protected int getPageLayoutId(String pageID)
  {
    if (pageID.equals("AGEVERIFICATION_ID_PAGE"))
    {
      return R.layout.page_ageverificationid;
    }
    else if (pageID.equals("AGEVERIFICATION_CONFIRM_PAGE"))
    {
      return R.layout.page_ageverificationconfirm;
    }
    else if (pageID.equals("AGEVERIFICATION_WELCOME_PAGE"))
    {
      return R.layout.page_ageverificationwelcome;
    }
    else if (pageID.equals("AGEVERIFICATION_ERROR"))
    {
      return R.layout.page_ageverificationerror;
    }
    else if (pageID.equals("AGEVERIFICATION_PROGRESS_PAGE"))
    {
      return R.layout.page_wizardprogress;
    }
    else
    {
      // Any other id, including a different spelling or case, yields 0, and WizardDialog then
      // leaves the page area empty.
      return 0;
    }
  }
}
