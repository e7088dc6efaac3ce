package com.evtavio.pokerstars.dialog.advanced;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

public class TournamentRegistrationFoundDialog extends BackendDialog
{
  @Override
  protected void setupDialog(View contentView)
  {
    LinearLayout listLayout = (LinearLayout) this.contentView.findViewWithTag("list");

    int rows = getListRowCount(cppDialog, "list");
    for (int r = 0; r < rows; ++r)
    {
      // A 1-pixel, full-width divider precedes every row but the first, so three rows get two
      // dividers.
      if (r > 0)
      {
        View view = new View(getActivity());
        view.setBackgroundResource(R.color.DividerColor);
        listLayout.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, 1);
      }

      View row = inflater.inflate(R.layout.dialog_tournregfound_it_list_row, null);
      ((TextView) row.findViewById(R.id.line0)).setText(PokerStarsApp.toSpanned(getListText(cppDialog, "list", r, 0)));
      ((TextView) row.findViewById(R.id.line1)).setText(PokerStarsApp.toSpanned(getListText(cppDialog, "list", r, 1)));
      ((TextView) row.findViewById(R.id.line2)).setText(PokerStarsApp.toSpanned(getListText(cppDialog, "list", r, 2)));
      ((TextView) row.findViewById(R.id.line3)).setText(PokerStarsApp.toSpanned(getListText(cppDialog, "list", r, 3)));
      listLayout.addView(row);
    }

    // Runs after the rows are added, so the base setup sees the filled list.
    super.setupDialog(contentView);
  }
}
