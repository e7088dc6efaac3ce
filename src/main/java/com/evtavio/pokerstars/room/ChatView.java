/*
 * Shows a table's chat as a vertical panel: a single-line input and a spacer, hidden at first, sit
 * above a message list that stacks from the bottom. Messages are appended, and trimmed by
 * timestamp, through the adapter. setMaximized switches between a compact corner panel and a full
 * panel. In the full panel the input is shown and either enabled or blocked, depending on what the
 * owning table's prepareChat returns. Sending hands the text to the table with its native handle.
 * After detach, editor actions are ignored.
 */
package com.evtavio.pokerstars.room;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evtavio.pokerstars.com.R;

public class ChatView extends LinearLayout implements TextView.OnEditorActionListener
{
	/**
	 * Empty filter array installed while chat is enabled, so typing is unrestricted;
	 * blockingFilters holds the single ChatInputFilter used otherwise.
	 */
	InputFilter[] noFilters = new InputFilter[0];
	InputMethodManager inputMethods;
	TableDisplay table;
	ChatAdapter messageAdapter;
	ListView messageList;
	EditText input;
	View spacer;
	boolean maximized;
	InputFilter[] blockingFilters = new InputFilter[1];
		
	public ChatView(TableDisplay _table)
	{
		super(_table.getContext());
		table = _table;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundResource(R.drawable.chat_background);
		setPadding(7, 3, 7, 3);
		input = new EditText(table.getContext());
		input.setInputType(InputType.TYPE_CLASS_TEXT);
		input.setSingleLine();
		input.setImeOptions(EditorInfo.IME_ACTION_SEND);
		input.setOnEditorActionListener(this);
		input.setVisibility(GONE);
		spacer = new View(table.getContext());
		spacer.setVisibility(GONE);
		messageList = new ChatListView(this, table.getContext());
		FrameLayout listWrapper = new FrameLayout(table.getContext());
		messageList.setDivider(null);
		messageList.setDividerHeight(0);
		messageList.setFadingEdgeLength(0);
		// Transcript mode together with stack-from-bottom keeps the newest message in view as
		// items are added.
		messageList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
		messageList.setStackFromBottom(true);
		messageList.setCacheColorHint(Color.TRANSPARENT);
		messageList.setSelector(android.R.color.transparent);
		messageList.setFocusable(false);
		listWrapper.addView(messageList, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		messageAdapter = new ChatAdapter(this, table.getContext());
		messageList.setAdapter(messageAdapter);
		blockingFilters[0] = new ChatInputFilter(this);
		inputMethods = (InputMethodManager)table.getContext().getSystemService(RoomActivity.INPUT_METHOD_SERVICE);		
		// Child order sets the layout: input, then a 10-pixel spacer, then the list filling the
		// rest, so the input sits on top when it is shown.
		addView(input, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(spacer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 10));
		addView(listWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	public void trimMessages(long timestamp)
	{
		// Zero clears the whole history. Otherwise items are removed from the front while they are
		// older than the timestamp, stopping at the first item that is not. For example, times 5,
		// 8, 12 with timestamp 9 remove 5 and 8 and keep 12.
		if (timestamp == 0)
			messageAdapter.clear();
		else
		{
			while (messageAdapter.getCount() > 0)
				if (((ChatItem)messageAdapter.getItem(0)).time < timestamp)
					messageAdapter.remove(messageAdapter.getItem(0));
				else
					break;
		}
	}
	
	public void addMessage(long timestamp, String messageString, int color)
	{
		// Each newline becomes a <br> tag before the item is stored with its time and colour.
		messageString = messageString.replace("\n", "<br>");
		messageAdapter.add(new ChatItem(timestamp, messageString, color));
	}
	
	public boolean isMaximized()
	{
		return maximized;
	}
	
	public void detach()
	{
		table = null;
		inputMethods = null;
	}
	
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		// Accepts either the IME send action or an Enter key-down, and does nothing once detach
		// has cleared the table. The field is cleared and the keyboard hidden before the text goes
		// to the table; empty text is submitted as well.
		if ((table != null) && ((actionId == EditorInfo.IME_ACTION_SEND) || ((event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))))	
		{
			String msg = input.getText().toString();
			input.setText(null);
			inputMethods.hideSoftInputFromWindow(input.getWindowToken(), 0);
			table.submitChatMessage(table.cppFacade, msg);
			return true;
		}
		else
			return false;
	}
	
	public void setMaximized(boolean _maximized)
	{
		maximized = _maximized;
		if (maximized)
		{
			setBackgroundResource(R.drawable.dialog_border);
			setPadding(20, 20, 20, 20);
			// The hint and the enabled state are fetched from the table each time the panel opens.
			// prepareChat's answer decides focus, clicks and whether ChatInputFilter is installed
			// instead of no filters.
			input.setHint(table.getChatHint());
			boolean isEnabled = table.prepareChat(table.cppFacade);
			input.setFocusable(isEnabled);
			input.setFocusableInTouchMode(isEnabled);
			input.setClickable(isEnabled);
			input.setLongClickable(isEnabled);
			input.setFilters(isEnabled ? noFilters : blockingFilters);
			input.setVisibility(VISIBLE);
			spacer.setVisibility(VISIBLE);
			// With clicking off, taps on a maximized panel no longer reach the table's click
			// listener. In compact mode a tap reaches it and expands the panel.
			setClickable(false);
		}
		else
		{
			setBackgroundResource(R.drawable.chat_background);
			setPadding(7, 3, 7, 3);
			// Collapsing discards unsent text and hides the keyboard.
			input.setText(null);
			inputMethods.hideSoftInputFromWindow(input.getWindowToken(), 0);
			input.setVisibility(GONE);
			spacer.setVisibility(GONE);
			setClickable(true);
		}
	}
}
