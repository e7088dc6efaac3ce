/*
 * Fills two tables, one for tables and one for tournaments, from backend lists keyed "tableid" and
 * "tournamentid", where column 0 holds the id and column 1 the title. A section whose list is
 * empty is hidden. Rows go into this.contentView rather than the parameter, and the base setup
 * runs last, after every row has been added.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

public class GameInfoDialog extends BackendDialog
{
  @Override
  protected void setupDialog(View contentView)
  {
    ViewGroup tables = (ViewGroup) this.contentView.findViewById(R.id.tables_group);

    // A count of zero or less hides the tables group instead of building rows.
    int tableCount = getListRowCount(cppDialog, "tableid");
    if (tableCount > 0)
    {
      TableLayout tablesListView = (TableLayout) this.contentView.findViewById(R.id.tables_list);
      for (int i = 0; i < tableCount; ++i)
      {
        TableRow tableView = (TableRow) inflater.inflate(R.layout.dialog_gameinfo_table_row, null);

        String id = getListText(cppDialog, "tableid", i, 0);

        // The checkbox tag joins list key and id, so id "42" gives "tableid42"; tournament rows
        // follow the same pattern.
        tableView.findViewById(R.id.tablecheck).setTag("tableid" + id);
        ((TextView) tableView.findViewById(R.id.tableid)).setText(PokerStarsApp.toSpanned(id));
        ((TextView) tableView.findViewById(R.id.tabletitle)).setText(PokerStarsApp.toSpanned(getListText(cppDialog, "tableid", i, 1)));

        tablesListView.addView(tableView);
      }
    }
    else
    {
      tables.setVisibility(View.GONE);
    }

    ViewGroup tournaments = (ViewGroup) this.contentView.findViewById(R.id.tournaments_group);

    int tournamentCount = getListRowCount(cppDialog, "tournamentid");
    if (tournamentCount > 0)
    {
      TableLayout tournamentsListView = (TableLayout) this.contentView.findViewById(R.id.tournaments_list);
      for (int i = 0; i < tournamentCount; ++i)
      {
        TableRow tournamentView = (TableRow) inflater.inflate(R.layout.dialog_gameinfo_tournament_row, null);

        String id = getListText(cppDialog, "tournamentid", i, 0);

        tournamentView.findViewById(R.id.tournamentcheck).setTag("tournamentid" + id);
        ((TextView) tournamentView.findViewById(R.id.tournamentid)).setText(PokerStarsApp.toSpanned(id));
        ((TextView) tournamentView.findViewById(R.id.tournamenttitle)).setText(PokerStarsApp.toSpanned(getListText(cppDialog, "tournamentid", i, 1)));

        tournamentsListView.addView(tournamentView);
      }
    }
    else
    {
      tournaments.setVisibility(View.GONE);
    }

    // Called last so the base setup works on a content view that already holds the rows built
    // above.
    super.setupDialog(contentView);
  }
}
