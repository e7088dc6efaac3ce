/*
 * Tournament registration dialog that hides its password field after the base setup when the
 * native check reports that no password is required.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.view.View;

import com.evtavio.pokerstars.com.R;

public class TournamentRegistrationDialog extends BackendDialog
{
  @Override
  protected void setupDialog(View contentView)
  {
    super.setupDialog(contentView);

    if (!TournamentRegistrationPasswordRequired(cppDialog))
    {
      this.contentView.findViewById(R.id.password).setVisibility(View.GONE);
    }
  }

  /* JNI */

  private native boolean TournamentRegistrationPasswordRequired(long id);
}
