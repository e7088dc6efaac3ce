package engine;

import com.evtavio.casino.CLImageRequestCallback;
import com.evtavio.pokerstars.casino.CasinoLibManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Engine stand-in (see Engine): answers the native methods of CasinoLibManager. A token request
 * is answered with _onAuthTokenRecieved for the logged-in user (nothing while logged out); the
 * money mode, errors and links the app hands over are kept in CasinoData.
 */
@Implements(CasinoLibManager.class)
public class ShadowCasinoLibManager
{
	@RealObject
	CasinoLibManager manager;

	@Implementation
	protected void createCPPFacade()
	{}

	@Implementation
	protected void requestAuthToken(boolean popUpDialog)
	{
		String user = Engine.user;
		if (user != null)
			Engine.post(() -> ReflectionHelpers.callInstanceMethod(manager, "_onAuthTokenRecieved",
					ClassParameter.from(String.class, CasinoData.token(user)), ClassParameter.from(String.class, "aux-" + user)));
	}

	@Implementation
	protected String getUserWebId()
	{
		return Engine.user;
	}

	@Implementation
	protected void setPlayMoney(boolean isPlayMoney)
	{
		CasinoData.playMoney = isPlayMoney;
	}

	@Implementation
	protected boolean isPlayMoney()
	{
		return CasinoData.playMoney;
	}

	@Implementation
	protected void markCasinoShown()
	{
		CasinoData.casinoShown = true;
	}

	@Implementation
	protected boolean isCasinoShown()
	{
		return CasinoData.casinoShown;
	}

	@Implementation
	protected void processError(int errorCode)
	{
		CasinoData.errors.add(errorCode);
	}

	@Implementation
	protected void openWebLink(int webLinkType)
	{
		CasinoData.links.add(webLinkType);
	}

	/** No images in this stand-in: the request is not answered. */
	@Implementation
	protected void requestImage(int clientId, int imageId, int size, CLImageRequestCallback callback)
	{}

	/** No test game type: the lobby opens. */
	@Implementation
	protected String getGameType()
	{
		return "";
	}
}
