/*
 * Photo dialog: the "photo" button opens the image picker, and when a gallery image is waiting at
 * initialization a "photo" click is forwarded to the backend. Tapping a list item opens a
 * Remove/Cancel chooser whose first item forwards "delete".
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.app.AlertDialog;
import android.view.View;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.dialog.LinearListView;

public class PhotoDialog extends BackendDialog
{
  @Override
  protected boolean isSerializationEnabled()
  {
    return false;
  }

  @Override
  public void onClick(View view)
  {
    if (view.getTag() != null && view.getTag().toString().equals("photo"))
    {
      PokerStarsApp.getInstance().pickImage();
    }
    else
    {
      clickElement(cppDialog, view.getTag().toString());
    }
  }

  @Override
  protected void onDialogInitialized()
  {
    super.onDialogInitialized();

    // Runs after base initialization, so the backend is told about a pending gallery image once
    // the dialog is set up.
    if (PokerStarsApp.getInstance().hasGalleryImage())
    {
      clickElement(cppDialog, "photo");
    }
  }

  @Override
  public void onItemClick(final LinearListView view)
  {
    super.onItemClick(view);

    final CharSequence[] items = new CharSequence[] { PokerStarsApp.getInstance().translateTag0("TXTCLI_Remove"), PokerStarsApp.getInstance().translateTag0("TXTCLI_Cancel") };
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setItems(items, new DeleteClickListener(this));
    buildAndShow(builder);
  }
}
