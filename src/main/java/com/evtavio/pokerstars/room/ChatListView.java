/*
 * Chat list that scrolls normally only while its ChatView is maximized; otherwise each touch is
 * consumed and turned into a click on the ChatView.
 */
package com.evtavio.pokerstars.room;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

class ChatListView extends ListView
{
	final ChatView chatView;
	
	ChatListView(ChatView _chatView, Context ctx)
	{
		super(ctx);
		chatView = _chatView;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		boolean result;
		if (chatView.maximized)
			result = super.onTouchEvent(ev);
		else
		{
			chatView.performClick();
			result = true;
		}
		return result;
	}
}
