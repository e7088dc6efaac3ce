package engine;

import com.evtavio.pokerstars.room.RoomActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;

/**
 * Engine stand-in (see Engine): answers the native methods of RoomActivity from RoomData, the
 * open tables. openTable is how the library opens a table when the user plays.
 */
@Implements(RoomActivity.class)
public class ShadowRoomActivity extends ShadowActivity
{
	@RealObject
	RoomActivity room;

	/**
	 * Opens a cash table named name: it becomes current and _onTableOpened(frame) is posted to
	 * PokerStarsApp.getInstance().getCurrentActivity(). Returns the frame.
	 */
	public static long openTable(String name)
	{
		return RoomData.openTable(name, null, 0);
	}

	/** Same for a tournament table (tournament info is then active). */
	public static long openTable(String name, String server, int tournamentId)
	{
		return RoomData.openTable(name, server, tournamentId);
	}

	@Resetter
	public static void reset()
	{
		RoomData.reset();
	}

	@Implementation
	protected long createCPPFacade()
	{
		RoomData.check();
		RoomData.room = room;
		return Engine.newHandle();
	}

	@Implementation
	protected void destroyCPPFacade(long facade)
	{
		if (RoomData.room == room)
			RoomData.room = null;
	}

	@Implementation
	protected void pauseCPPFacade(long facade)
	{}

	@Implementation
	protected void resumeCPPFacade(long facade)
	{
		RoomData.room = room;
	}

	@Implementation
	protected long[] getFrames()
	{
		long[] frames = new long[RoomData.tables.size()];
		for (int n = 0; n < frames.length; n++)
			frames[n] = RoomData.tables.get(n).frame;
		return frames;
	}

	@Implementation
	protected long getCurrentFrame()
	{
		return RoomData.currentFrame;
	}

	@Implementation
	protected void setCurrentFrame(long frame)
	{
		if (RoomData.table(frame) != null)
			RoomData.currentFrame = frame;
	}

	@Implementation
	protected void setTheme(int width, int height, String email, String code)
	{}

	@Implementation
	protected boolean isAddable()
	{
		return RoomData.current() != null && RoomData.current().tournamentId == 0 && RoomData.tables.size() < 4;
	}

	@Implementation
	protected void addSimilarTable()
	{
		RoomData.Table table = RoomData.current();
		if (table != null)
			RoomData.openTable(table.name + " (" + (RoomData.tables.size() + 1) + ")", null, 0);
	}

	@Implementation
	protected void tryClose(long frame)
	{
		if (RoomData.table(frame) != null)
			RoomData.closeTable(frame);
	}

	@Implementation
	protected boolean isTournInfoActive()
	{
		return RoomData.current() != null && RoomData.current().tournamentId != 0;
	}

	@Implementation
	protected String getTournamentServer()
	{
		return RoomData.current() != null ? RoomData.current().server : null;
	}

	@Implementation
	protected int getTournamentId()
	{
		return RoomData.current() != null ? RoomData.current().tournamentId : 0;
	}

	@Implementation
	protected boolean isBuyInActive()
	{
		return RoomData.current() != null && RoomData.current().tournamentId == 0;
	}

	@Implementation
	protected String getBuyInTitle()
	{
		return RoomData.current() != null ? "Buy chips (" + RoomData.current().stack + ")" : "";
	}

	/** Adds 1000 chips to the user's stack at the current table. */
	@Implementation
	protected void performBuyInAction()
	{
		RoomData.Table table = RoomData.current();
		if (table != null)
		{
			table.stack += 1000;
			table.lastAction = "Buy-in 1000";
			RoomData.update(table);
		}
	}

	/** The library asks for a login with its LOGIN dialog; a login then reports the account. */
	@Implementation
	protected void tryLogin()
	{
		RoomData.loginRequested = true;
		ShadowBackendDialog.open("LOGIN");
	}

	@Implementation
	protected String getURL(String code)
	{
		return HomeData.url(code);
	}
}
