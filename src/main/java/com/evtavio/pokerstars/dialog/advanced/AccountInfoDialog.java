/*
 * Fills the dialog's "table" view with account sections fetched from native code and rebuilds it
 * from scratch on first setup and on every refresh. Each item becomes a header row, one content
 * row per label and an optional footer row, with separator and spacer rows placed between them.
 */
package com.evtavio.pokerstars.dialog.advanced;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

public class AccountInfoDialog extends AdvancedDialog {
	/**
	 * Implemented in native code. The labels, values and flags arrays of each item are read with
	 * the same index j, so values and flags must be at least as long as labels.
	 */
	private native AccountInfoItem[] retrieveAccountInfo();

	private void populateAccountInfo() {
		AccountInfoItem[] items = retrieveAccountInfo();
		ViewGroup viewTable = (ViewGroup)rootView.findViewWithTag("table");
		// Clearing first keeps repeated refreshes from stacking duplicate rows.
		viewTable.removeAllViews();
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for (int i = 0; i < items.length; i++) {
			// The spacer and separator go only between sections, so a single item gets none; 3
			// items get 2 such pairs.
			if (i > 0) {
				viewTable.addView(inflater.inflate(R.layout.table_spacer, null));
				viewTable.addView(inflater.inflate(R.layout.table_separator, null));
			}
			ViewGroup headerView = (ViewGroup)inflater.inflate(R.layout.table_header, null);
			TextView viewText = (TextView)headerView.findViewById(R.id.header);
			// The header and footer are upper-cased without accents before formatting. Labels and
			// values are only formatted.
			viewText.setText(PokerStarsApp.toSpanned(PokerStarsApp.stripAccents(items[i].header)));
			viewTable.addView(headerView);
			for (int j = 0; j < items[i].labels.length; j++) {
				viewTable.addView(inflater.inflate(R.layout.table_separator, null));
				ViewGroup contentView = (ViewGroup)inflater.inflate(R.layout.table_content, null);
				TextView labelView = (TextView)contentView.findViewById(R.id.label);
				labelView.setText(PokerStarsApp.toSpanned(items[i].labels[j]));
				TextView valueView = (TextView)contentView.findViewById(R.id.value);
				valueView.setText(PokerStarsApp.toSpanned(items[i].values[j]));
				// Only rows flagged "show_instant_bonus" show the info button, and calling equals
				// on the literal tolerates a null flag.
				if ("show_instant_bonus".equals(items[i].flags[j])) {
					ImageView infoButton = (ImageView)contentView.findViewById(R.id.info);
					infoButton.setVisibility(View.VISIBLE);
					infoButton.setOnClickListener(new InfoClickListener(this));
				}
				viewTable.addView(contentView);
			}
			// An empty footer skips both its separator and its footer row.
			if (items[i].footer.length() > 0) {
				viewTable.addView(inflater.inflate(R.layout.table_separator, null));
				ViewGroup footerView = (ViewGroup)inflater.inflate(R.layout.table_footer, null);
				TextView viewText2 = (TextView)footerView.findViewById(R.id.footer);
				viewText2.setText(PokerStarsApp.toSpanned(PokerStarsApp.stripAccents(items[i].footer)));
				viewTable.addView(footerView);
			}
		}
	}
	
	@Override
	public void _refreshData() {
		populateAccountInfo();
	}
	
	@Override
	protected final void setupDialogView(View view) {
		super.setupDialogView(view);
		populateAccountInfo();
	}
}
