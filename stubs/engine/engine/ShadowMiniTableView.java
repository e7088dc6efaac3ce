package engine;

import com.evtavio.pokerstars.room.MiniTableView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

/**
 * Engine stand-in (see Engine): answers the native methods of MiniTableView, a table's thumbnail.
 * It shows the user's two cards of the table (RoomData) and the betting badge.
 */
@Implements(MiniTableView.class)
public class ShadowMiniTableView extends ShadowView
{
	@RealObject
	MiniTableView mini;
	RoomData.Table table;

	@Implementation
	protected long createCPPFacade(long frame)
	{
		table = RoomData.table(frame);
		if (table == null)
			return 0;
		table.mini = mini;
		RoomData.replayMini(table);
		return Engine.newHandle();
	}

	@Implementation
	protected void destroyCPPFacade(long facade)
	{
		if (table != null && table.mini == mini)
			table.mini = null;
	}

	@Implementation
	protected void pauseCPPFacade(long facade)
	{}

	@Implementation
	protected void resumeCPPFacade(long facade)
	{}
}
