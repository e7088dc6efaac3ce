/*
 * Base for multi-page wizards: the current page id picks a layout from the subclass, and that
 * layout is inflated, localized, set up and placed in the view tagged "__page__". The page id is
 * saved in the dialog state's title field and reapplied before the base restore.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.view.View;
import android.view.ViewGroup;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.dialog.DialogState;

abstract public class WizardDialog extends BackendDialog
{
  private String currentPage;

  public void _setCurrentPage(String pageID)
  {
    currentPage = pageID;

    ViewGroup pageGroup = (ViewGroup) this.contentView.findViewWithTag("__page__");
    // Old page views are removed first, so an id that maps to 0 leaves the area empty.
    pageGroup.removeAllViews();

    int id = getPageLayoutId(pageID);
    if (id != 0)
    {
      View pageView = inflater.inflate(id, null);
      if (pageView != null)
      {
        PokerStarsApp.getInstance().localizeView(pageView);

        setupDialog(pageView);

        pageGroup.addView(pageView);
      }
    }
  }

  @Override
  public void restoreState(DialogState dialogState)
  {
    // Set before the base restore, so that restore runs with the saved page already in place.
    _setCurrentPage(dialogState.title);
    super.restoreState(dialogState);
  }

  @Override
  public void saveState(DialogState dialogState)
  {
    dialogState.title = currentPage;
    super.saveState(dialogState);
  }

  abstract protected int getPageLayoutId(String pageID);
}
