/*
 * Hosts one table page: a TableView that draws a bitmap filled by native code, plus a chat panel
 * and a bet slider anchored bottom-right. All three are tied to a native handle created from the
 * table frame. Chat and slider start at zero size; updateLayout passes scale and size to the
 * native side, drops the cached bitmap, and sizes and positions the three children from the
 * activity's metrics, centring the table. getUpdatedBitmap rebuilds the bitmap on demand in a
 * depth that matches the display. The underscore methods swap between slider and chat and feed
 * chat items. destroy releases the handle, detaches the children and recycles the bitmap.
 */
package com.evtavio.pokerstars.room;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.evtavio.pokerstars.PokerStarsApp;
import com.evtavio.pokerstars.compat.BitmapCompat;
import com.evtavio.pokerstars.compat.ViewCompat;

public class TableDisplay extends FrameLayout implements View.OnClickListener
{
	/**
	 * Native handle. It is zero until createCPPFacade returns, and pause, resume and destroy skip
	 * their native calls while it is zero.
	 */
	long cppFacade = 0;
	RoomActivity activity;
	long tableFrame;
	/**
	 * Set in updateLayout when the display format has fewer than 24 bits per pixel. It selects
	 * RGB_565 over ARGB_8888 and is passed to each native refresh.
	 */
	boolean lowColorDepth;
	/**
	 * True from _showSlider until _deleteSlider, even while a maximized chat keeps the slider
	 * hidden, so collapsing the chat can bring the slider back.
	 */
	boolean sliderShown;
	TableView tableView;
	Bitmap bitmap;
	TableSliderView sliderView;
	ChatView chatView;
	
	public TableDisplay(RoomActivity _activity, long _tableFrame, int pixelFormat)
	{
		super(_activity);
		activity = _activity;
		// Touches are dropped while another window covers this view.
		ViewCompat.setFilterTouchesWhenObscured(this, true);
		tableFrame = _tableFrame;
		tableView = new TableView(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(activity.metrics.tableWidth, activity.metrics.tableHeight);		
		params.setMargins((getWidth() - activity.metrics.tableWidth)/2, (getHeight() - activity.metrics.tableHeight)/2, (getWidth() - activity.metrics.tableWidth)/2, (getHeight() - activity.metrics.tableHeight)/2);
		GestureDetector gestureDetector = new GestureDetector(getContext(), new TableGestureListener(this));
		gestureDetector.setIsLongpressEnabled(true);
		tableView.setOnTouchListener(new TableTouchForwarder(this, gestureDetector));

		chatView = new ChatView(this);
		chatView.setOnClickListener(this);
		
		sliderView = new TableSliderView(this);
		sliderView.setVisibility(GONE);
		addView(tableView, params);
		// Chat and slider share the bottom-right corner at zero size until updateLayout gives them
		// their metrics sizes.
		addView(chatView, new FrameLayout.LayoutParams(0, 0, Gravity.BOTTOM | Gravity.RIGHT));
		addView(sliderView, new FrameLayout.LayoutParams(0, 0, Gravity.BOTTOM | Gravity.RIGHT));
		cppFacade = createCPPFacade(tableFrame);
	}
	
	private native long createCPPFacade(long tableFrame);
	
	public void updateLayout()
	{
		PixelFormat info = new PixelFormat();
		PixelFormat.getPixelFormatInfo(activity.getWindowManager().getDefaultDisplay().getPixelFormat(), info);
		lowColorDepth = info.bitsPerPixel < 24;
		// Dropping the bitmap makes the next draw rebuild it at the new size and depth, with a
		// full refresh.
		recycleBitmap();
		
		setGraphicsParams(cppFacade, activity.metrics.scale, activity.metrics.tableWidth, activity.metrics.tableHeight);
		FrameLayout.LayoutParams params = (LayoutParams)tableView.getLayoutParams();
		params.width = activity.metrics.tableWidth;
		params.height = activity.metrics.tableHeight;
		// Margins centre the table; for example, a 1080-high frame and a 900-high table give top
		// and bottom margins of (1080-900)/2 = 90.
		params.setMargins((getWidth() - activity.metrics.tableWidth)/2, (getHeight() - activity.metrics.tableHeight)/2, (getWidth() - activity.metrics.tableWidth)/2, (getHeight() - activity.metrics.tableHeight)/2);
		tableView.setLayoutParams(params);
		
		params = (LayoutParams)chatView.getLayoutParams();
		params.width = activity.metrics.chatWidth;
		params.height = activity.metrics.chatHeight;
		params.rightMargin = activity.metrics.chatRightMargin;
		// The bottom margin adds the same centring offset, so the panel's position is measured
		// from the table's bottom edge rather than the frame's.
		params.bottomMargin = activity.metrics.chatBottomMargin + (getHeight() - activity.metrics.tableHeight)/2;
		chatView.setLayoutParams(params);
		
		params = (LayoutParams)sliderView.getLayoutParams();
		params.width = activity.metrics.sliderWidth;
		params.height = activity.metrics.sliderHeight;
		params.rightMargin = activity.metrics.sliderRightMargin;
		params.bottomMargin = activity.metrics.sliderBottomMargin + (getHeight() - activity.metrics.tableHeight)/2;
		sliderView.setLayoutParams(params);
		requestLayout();
		invalidate();
	}
	
	public void recycleBitmap()
	{
		if (bitmap != null)
		{
			bitmap.recycle();
			bitmap = null;
		}
	}
	
	public Bitmap getUpdatedBitmap()
	{
		// Returns null when detached or when either metric dimension is zero; TableView then draws
		// nothing.
		if (activity == null || (activity.metrics.tableWidth == 0 || activity.metrics.tableHeight == 0))
			return null;
		if (bitmap == null)
		{
			bitmap = Bitmap.createBitmap(activity.metrics.tableWidth, activity.metrics.tableHeight, lowColorDepth ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
			BitmapCompat.setBitmapAlpha(bitmap, true);
			bitmap.setDensity(Bitmap.DENSITY_NONE);
			// A new bitmap gets a full native repaint, while an existing one is refreshed with
			// full set to false.
			refreshTable(cppFacade, bitmap, lowColorDepth, true);
		}
		else
			refreshTable(cppFacade, bitmap, lowColorDepth, false);
		return bitmap;
	}
	
	private native void setGraphicsParams(long cppFacade, float scale, int width, int height);
	
	private native void refreshTable(long cppFacade, Bitmap bitmap, boolean lowColorDepth, boolean full);
	
	public void destroy()
	{
		if (cppFacade != 0)
			destroyCPPFacade(cppFacade);
		if (tableView != null)
		{
			tableView.detach();
			tableView = null;
		}
		if (sliderView != null)
		{
			sliderView.detach();
			sliderView = null;
		}
		if (chatView != null)
		{
			chatView.detach();
			chatView = null;
		}
		recycleBitmap();
		activity = null;
	}
	
	private native void destroyCPPFacade(long cppFacade);
	
	public void pause()
	{
		if (cppFacade != 0)
			pauseCPPFacade(cppFacade);
	}
	
	private native void pauseCPPFacade(long cppFacade);
	
	public void resume()
	{
		if (cppFacade != 0)
			resumeCPPFacade(cppFacade);
	}
	
	private native void resumeCPPFacade(long cppFacade);
	
	/**
	 * True when this table's activity is the app's current activity.
	 */
	private boolean _isRoomVisible()
	{
		return activity == PokerStarsApp.getInstance().getCurrentActivity();
	}
	
	private void _updateTable()
	{
		tableView.invalidate();
	}
	
	private void _setSliderPos(int value)
	{
		sliderView.setSliderPos(value);
	}
	
	/**
	 * Stores the range and marks the slider shown. If chat is maximized, the visibility swap waits
	 * until toggleChatMaximized collapses the chat.
	 */
	private void _showSlider(int min, int max, int step, int scale, boolean decimal)
	{
		sliderView.configure(min, max, step, scale, decimal);
		sliderShown = true;
		if (!chatView.isMaximized())
		{
			chatView.setVisibility(GONE);
			sliderView.setVisibility(VISIBLE);
		}
	}
	
	public long getTableFrame()
	{
		return tableFrame;
	}
	
	private void _deleteSlider()
	{
		// Hides the edit field and keyboard before swapping the chat back in.
		sliderView.showValueText();
		sliderView.setVisibility(GONE);
		chatView.setVisibility(VISIBLE);
		sliderShown = false;
	}
	
	public native String getChatHint();
	
	public native boolean prepareChat(long cppFacade);
	
	public native void submitChatMessage(long cppFacade, String messageString);
	
	public void confirmSlider()
	{
		if (sliderView.getVisibility() == VISIBLE)
			sliderView.confirmInput();
	}

	private void _pushChatItem(long timestamp, String messageString, int r, int g, int b)
	{
		// Components are packed with Color.rgb; for example, 255, 0, 0 gives opaque red.
		chatView.addMessage(timestamp, messageString, Color.rgb(r, g, b));
	}
	
	private void _popChatItems(long keepItemsAfterTimestamp)
	{
		chatView.trimMessages(keepItemsAfterTimestamp);
	}
	
	public native void updateSliderAction(long cppFacade, int betSize);
	
	final native void processTouchEvent(long cppFacade, int eventType, int x, int y);
	
	/**
	 * Sizes are first reset to the compact metrics and then set for each direction. Collapsing
	 * restores the corner position and, if a slider is pending, replaces the chat with it.
	 * Expanding fills the whole frame with zero margins. The activity refreshes its controls
	 * afterwards either way.
	 */
	public void toggleChatMaximized()
	{
		LayoutParams params = (LayoutParams)chatView.getLayoutParams();
		params.width = activity.metrics.chatWidth;
		params.height = activity.metrics.chatHeight;
		if (chatView.isMaximized())
		{
			chatView.setMaximized(false);
			params.width = activity.metrics.chatWidth;
			params.height = activity.metrics.chatHeight;
			params.rightMargin = activity.metrics.chatRightMargin;
			params.bottomMargin = activity.metrics.chatBottomMargin + (getHeight() - activity.metrics.tableHeight)/2;
			if (sliderShown)
			{
				chatView.setVisibility(GONE);
				sliderView.setVisibility(VISIBLE);
			}
		}
		else
		{
			chatView.setMaximized(true);
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.MATCH_PARENT;
			params.rightMargin = 0;
			params.bottomMargin = 0;
		}
		chatView.setLayoutParams(params);
		activity.updateControls();
	}
	
	public void minimizeChat()
	{
		if (chatView.isMaximized())
			toggleChatMaximized();
	}
	
	public void resetSliderInput()
	{
		sliderView.showValueText();
	}
	
	/**
	 * Returns true only when a visible, maximized chat was collapsed, so the caller can tell
	 * whether anything changed.
	 */
	public boolean collapseChatIfOpen()
	{
		boolean result = false;
		if ((chatView.getVisibility() == VISIBLE) && chatView.isMaximized())
		{
			toggleChatMaximized();
			result = true;
		}
		return result;
	}

	public void onClick(View v)
	{
		if (v == chatView)
			toggleChatMaximized();
	}
}
