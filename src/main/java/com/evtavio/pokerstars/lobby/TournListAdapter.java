/*
 * Supplies tournament rows to an Android list. setItems stores an array of TournListItem, getCount
 * and getItem read from it, and getView fills a four-text row for each item through
 * PokerStarsApp.toSpanned. Each row is inflated once and then reused through a TournRowHolder kept
 * in the view's tag. The selectable flag is fixed at construction and decides whether rows accept
 * clicks.
 */
package com.evtavio.pokerstars.lobby;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

class TournListAdapter extends BaseAdapter
{
	final TournamentFragment fragment;
	TournListItem[] items;
	boolean selectable;

	public TournListAdapter(final TournamentFragment fragment, final boolean selectable)
	{
		this.fragment = fragment;
		this.selectable = selectable;
	}

	@Override
	public int getCount()
	{
		// A null array is the state before the first setItems call, and it counts as an empty
		// list.
		return items != null ? items.length : 0;
	}

	@Override
	public Object getItem(final int position)
	{
		return items[position];
	}

	@Override
	public long getItemId(final int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View row, final ViewGroup parent)
	{
		TournRowHolder holder;
		// New rows cache their four text views in a holder, so recycled rows skip the findViewById
		// lookups.
		if (row == null)
		{
			row = fragment.inflater.inflate(R.layout.tournamentactivity_row, null);
			holder = new TournRowHolder();
			holder.leftTop = (TextView) row.findViewById(R.id.lefttop);
			holder.leftBottom = (TextView) row.findViewById(R.id.leftbottom);
			holder.rightTop = (TextView) row.findViewById(R.id.righttop);
			holder.rightBottom = (TextView) row.findViewById(R.id.rightbottom);
			row.setTag(holder);
		}
		else
		{
			holder = (TournRowHolder) row.getTag();
		}

		holder.leftTop.setText(PokerStarsApp.toSpanned(items[position].textLeftTop));
		holder.leftBottom.setText(PokerStarsApp.toSpanned(items[position].textLeftBottom));
		holder.rightTop.setText(PokerStarsApp.toSpanned(items[position].textRightTop));
		holder.rightBottom.setText(PokerStarsApp.toSpanned(items[position].textRightBottom));

		// The bottom line collapses only when both bottom texts come out empty. Both branches set
		// visibility because a recycled row may still carry the visibility of its previous item.
		if (holder.leftBottom.getText().length() == 0 && holder.rightBottom.getText().length() == 0)
		{
			holder.leftBottom.setVisibility(View.GONE);
			holder.rightBottom.setVisibility(View.GONE);
		}
		else
		{
			holder.leftBottom.setVisibility(View.VISIBLE);
			holder.rightBottom.setVisibility(View.VISIBLE);
		}

		return row;
	}

	public void setItems(final TournListItem[] items)
	{
		// This does not notify observers, so the list shows the new array only after
		// notifyDataSetChanged is called.
		this.items = items;
	}

	@Override
	public boolean isEnabled(final int position)
	{
		// The same flag answers for every position, so either all rows are clickable or none are.
		return selectable;
	}
}
