package engine;

import android.graphics.Bitmap;

import com.evtavio.pokerstars.room.TableDisplay;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Engine stand-in (see Engine): answers the native methods of TableDisplay, one table page. It
 * paints the table's state (RoomData) into the page's bitmap and acts on taps, chat and bets.
 */
@Implements(TableDisplay.class)
public class ShadowTableDisplay extends ShadowViewGroup
{
	@RealObject
	TableDisplay display;
	RoomData.Table table;

	@Implementation
	protected long createCPPFacade(long tableFrame)
	{
		table = RoomData.table(tableFrame);
		if (table == null)
			return 0;
		table.display = display;
		// The page is new and empty: the chat history and a shown slider are sent again.
		RoomData.replay(table);
		return Engine.newHandle();
	}

	@Implementation
	protected void destroyCPPFacade(long facade)
	{
		if (table != null && table.display == display)
			table.display = null;
	}

	@Implementation
	protected void pauseCPPFacade(long facade)
	{}

	@Implementation
	protected void resumeCPPFacade(long facade)
	{}

	@Implementation
	protected void setGraphicsParams(long facade, float scale, int width, int height)
	{}

	@Implementation
	protected void refreshTable(long facade, Bitmap bitmap, boolean lowColorDepth, boolean full)
	{
		if (table != null)
			RoomData.paint(table, bitmap);
	}

	@Implementation
	protected void processTouchEvent(long facade, int eventType, int x, int y)
	{
		if (table != null)
			RoomData.touch(table, eventType, x, y);
	}

	@Implementation
	protected String getChatHint()
	{
		return Engine.user != null ? "Chat as " + Engine.user : "Log in to chat";
	}

	@Implementation
	protected boolean prepareChat(long facade)
	{
		return Engine.user != null;
	}

	/** The line comes back as a chat item from the logged-in user. */
	@Implementation
	protected void submitChatMessage(long facade, final String message)
	{
		if (table == null || Engine.user == null || message.trim().length() == 0)
			return;
		final RoomData.Table target = table;
		Engine.post(new Runnable()
		{
			public void run()
			{
				RoomData.addChat(target, Engine.user + ": " + message, 0xffffffa0);
			}
		});
	}

	/** The amount set on the slider becomes the table's bet shown. */
	@Implementation
	protected void updateSliderAction(long facade, int betSize)
	{
		if (table == null)
			return;
		table.bet = betSize;
		RoomData.update(table);
	}
}
