package engine;

import com.evtavio.pokerstars.home.HomeActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Engine stand-in (see Engine): answers the native methods of HomeActivity. The criteria, the
 * action and the item count come from the lobby's filter (LobbyData), Play seats the user at the
 * first table (or sit & go) the filter gives (RoomData), Login asks the dialog engine for the
 * LOGIN dialog and Logout logs out.
 */
@Implements(HomeActivity.class)
public class ShadowHomeActivity extends ShadowActivity
{
	@RealObject
	HomeActivity realHome;

	@Resetter
	public static void reset()
	{
		HomeData.reset();
		Engine.reset();
	}

	@Implementation
	protected long createCPPFacade()
	{
		return HomeData.addFacade(realHome);
	}

	@Implementation
	protected void pauseCPPFacade(long facadeHandle)
	{}

	@Implementation
	protected void resumeCPPFacade(long facadeHandle)
	{}

	@Implementation
	protected void destroyCPPFacade(long facadeHandle)
	{
		HomeData.facades.remove(facadeHandle);
	}

	@Implementation
	protected String getCriteriaString()
	{
		return LobbyData.criteriaString();
	}

	@Implementation
	protected void requestItemCount()
	{
		final int action = LobbyData.action();
		final int count = LobbyData.count();
		Engine.post(new Runnable()
		{
			public void run()
			{
				RoomData.call(realHome, "_itemCountUpdated", ClassParameter.from(int.class, action), ClassParameter.from(int.class, count));
			}
		});
	}

	@Implementation
	protected void findTable()
	{
		Object item = LobbyData.items().get(0);
		if (item instanceof LobbyData.Table)
			RoomData.openTable(((LobbyData.Table) item).name, LobbyData.SERVER, 0);
		else
			RoomData.openTable(((LobbyData.Tournament) item).name, LobbyData.SERVER, ((LobbyData.Tournament) item).id);
	}

	@Implementation
	protected String getURL(String tag)
	{
		return HomeData.url(tag);
	}

	@Implementation
	protected void toggleLoginState()
	{
		if (Engine.user == null)
			HomeData.openDialog("LOGIN");
		else
			HomeData.logout();
	}

	/** Opens the quick account creation and takes the progress away again. */
	@Implementation
	protected void tryCreateNewAccount()
	{
		HomeData.openDialog("QUICK-CREATE-ACCOUNT");
		Engine.post(new Runnable()
		{
			public void run()
			{
				RoomData.call(realHome, "_closeProgress");
			}
		});
	}

	@Implementation
	protected void handleApplicationURL(String host, String path, String userID)
	{
		HomeData.lastLink = new String[] { host, path, userID };
	}
}
