/*
 * Rejects every edit to a text field: insertions are replaced with nothing, and deletions return
 * the removed text, so the field stays unchanged.
 */
package com.evtavio.pokerstars.room;

import android.text.InputFilter;
import android.text.Spanned;

class ChatInputFilter implements InputFilter
{
	final ChatView chatView;
	
	ChatInputFilter(ChatView _chatView)
	{
		chatView = _chatView;
	}
	
	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
	{
		return (source.length() < 1 ) ? dest.subSequence(dstart, dend) : "";
	}
}
