/*
 * Turns ChatView's ChatItem entries into list rows, each a TextView inflated from the chatitem
 * layout and showing the item's formatted text in the item's colour.
 */
package com.evtavio.pokerstars.room;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.com.R;

class ChatAdapter extends ArrayAdapter
{
	final ChatView chatView;
	LayoutInflater inflater;

	public ChatAdapter(ChatView _chatView, Context context)
	{
		super(context, R.layout.chatitem);
		chatView = _chatView;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view;
		// Reuses a recycled row when one is offered; the cast below requires the layout's root to
		// be a TextView.
		if (convertView == null)
			view = inflater.inflate(R.layout.chatitem, null);
		else
			view = convertView;
		ChatItem item = (ChatItem)getItem(position);
		((TextView)view).setText(PokerStarsApp.toSpanned(item.text));
		Color.rgb(255,255,255);
		((TextView)view).setTextColor(item.color);
		return view;
	}
}
