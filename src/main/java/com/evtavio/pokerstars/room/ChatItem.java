package com.evtavio.pokerstars.room;

/**
 * One chat line: its timestamp (for _popChatItems), the markup text and the text colour.
 */
class ChatItem
{
	final long time;
	final String text;
	final int color;
	
	ChatItem(long _time, String _text, int _color)
	{
		time = _time;
		text = _text;
		color = _color;
	}
}
