/*
 * Feeds a ListView with rows built from a ListItem array, plus an optional trailing row that has
 * no item behind it. Table items get a TableIconView showing seats, and tournament items get an
 * ImageView whose bitmap is chosen from status bits. Both kinds share one four-text row layout,
 * whose views are kept in a RowHolder tag. The owner sets the items and the extra-row flag through
 * the two setters, and neither setter notifies the list.
 */
package com.evtavio.pokerstars.browse;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.ResourceCache;
import com.evtavio.pokerstars.com.R;

public class ItemsAdapter extends BaseAdapter {
	
	Context			context;
	
	ListItem[]		items;
	
	int				selectedColor;
	LayoutInflater	inflater;
	boolean			hasMoreRow;
	/**
	 * Chooses the layout of the item-less row: the not-found row when true, the more row when
	 * false.
	 */
	boolean			notFoundMode;
	
	public ItemsAdapter(Context context, boolean notFoundMode) {
		this.context = context;
		this.notFoundMode = notFoundMode;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedColor = context.getResources().getColor(R.color.SelectedItemColor);
	}
	
	public void setHasMoreRow(boolean hasMoreRow) {
		this.hasMoreRow = hasMoreRow;
	}
	
	public void setItems(ListItem[] items) {
		this.items = items;
	}
	
	@Override
	public int getCount() {
		// Adds one position when hasMoreRow is set, so 5 items give 6 rows. With no items a single
		// row remains, and getItem reports it as null.
		return (items != null ? items.length : 0) + (hasMoreRow ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// Any position past the array, including the extra row, yields null. getView and
		// getItemViewType treat that null as the item-less row.
		return items != null && items.length > position ? items[position] : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Table and tournament rows get separate types, which keeps their recycled views apart, so
		// a reused view carries the icon class that the casts in getView expect. Null and other
		// items share type 0.
		Object item = getItem(position);
		int viewType = 0;
		if (item instanceof ListItemTable) {
			viewType = 1;
		}
		else if (item instanceof ListItemTournament) {
			viewType = 2;
		}
		return viewType;
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Object item = getItem(position);
		
		if (item == null) {
			if (view == null) {
				// Inflated only when there is no view to reuse; a reused view is returned
				// unchanged.
				view = inflater.inflate(notFoundMode ? R.layout.itemsadapter_rownotfound : R.layout.itemsadapter_rowmore, null);
				PokerStarsApp.getInstance().localizeView(view);
			}
		}
		else {
			ListItem listItem = (ListItem) item;
			RowHolder holder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.itemsadapter_rowtable, null);
				holder = new RowHolder();

				holder.leftTop = (TextView) view.findViewById(R.id.lefttop);
				holder.leftBottom = (TextView) view.findViewById(R.id.leftbottom);
				holder.rightTop = (TextView) view.findViewById(R.id.righttop);
				holder.rightBottom = (TextView) view.findViewById(R.id.rightbottom);

				if (listItem instanceof ListItemTable) {
					holder.icon = new TableIconView(context);
				}
				else if (listItem instanceof ListItemTournament) {
					holder.icon = new ImageView(context);
					((ImageView) holder.icon).setAdjustViewBounds(true);
				}
				((FrameLayout) view.findViewById(R.id.iconholder)).addView(holder.icon);
				view.setTag(holder);
			}
			else {
				holder = (RowHolder) view.getTag();
				// The icon is read back from the first child of the icon holder frame.
				holder.icon = ((FrameLayout) view.findViewById(R.id.iconholder)).getChildAt(0);
			}
			
			// Both branches set the colour, so a recycled row does not keep an earlier row's
			// highlight.
			view.setBackgroundColor(listItem.marked ? selectedColor : Color.TRANSPARENT);
			holder.leftTop.setText(PokerStarsApp.toSpanned(listItem.textLeftTop));
			holder.leftBottom.setText(PokerStarsApp.toSpanned(listItem.textLeftBottom));
			holder.rightTop.setText(PokerStarsApp.toSpanned(listItem.textRightTop));
			holder.rightBottom.setText(PokerStarsApp.toSpanned(listItem.textRightBottom));

			if (listItem instanceof ListItemTable) {
				((TableIconView) holder.icon).setTotalSeats(((ListItemTable) listItem).totalSeats);
				((TableIconView) holder.icon).setTakenSeats(((ListItemTable) listItem).takenSeats);
				((TableIconView) holder.icon).setWaitingPlayers(((ListItemTable) listItem).waitingPlayers);
			}
			else if (listItem instanceof ListItemTournament) {
				int imageId;
				// low 7 bits hold the tournament state, higher bits are flags
				int status = ((ListItemTournament) listItem).tournamentStatus & 0x7f;
				boolean hasSattelite = (((ListItemTournament) listItem).tournamentStatus & 0x80) != 0;
				boolean hasDefferedSataliite = (((ListItemTournament) listItem).tournamentStatus
						& 0x200) != 0;
				// The masked status selects a ResourceCache bitmap id. For example, 0x80 gives
				// status 0 with hasSattelite set, and so id 6. 0x202 gives status 2 with
				// hasSattelite clear, and so id 10. Any status above 6 falls to id 0.
				switch (status) {
					case 0:
						imageId = hasSattelite ? 6 : hasDefferedSataliite ? 7 : 3;
						break;
					case 1:
						imageId = 8;
						break;
					case 2:
						imageId = hasSattelite ? 9 : 10;
						break;
					case 3:
					case 4:
						imageId = 5;
						break;
					case 5:
					case 6:
						imageId = 4;
						break;
					default:
						imageId = 0;
				}
				((ImageView) holder.icon).setImageBitmap(ResourceCache.getInstance().getBitmap(imageId));
			}
		}

		return view;
	}
	
	@Override
	public int getViewTypeCount() {
		// Matches the three values getItemViewType returns: 0, 1 and 2.
		return 3;
	}
	
}
