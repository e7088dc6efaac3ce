package engine;

import com.evtavio.pokerstars.sports.SportsLibManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Engine stand-in (see Engine): answers the native methods of SportsLibManager. The sports URL
 * resolves to the local page (CasinoData.SPORTS_URL); a token request logs the page in for the
 * logged-in user through _callJSMethod; links the page follows are noted and left to the view.
 */
@Implements(SportsLibManager.class)
public class ShadowSportsLibManager
{
	@RealObject
	SportsLibManager manager;

	@Implementation
	protected long createCPPFacade()
	{
		return Engine.newHandle();
	}

	@Implementation
	protected void requestURL()
	{
		Engine.post(() -> ReflectionHelpers.callInstanceMethod(manager, "_onURLResolved", ClassParameter.from(String.class, CasinoData.SPORTS_URL)));
	}

	@Implementation
	protected void requestAuthToken(boolean contentChange)
	{
		String user = Engine.user;
		if (user != null)
			Engine.post(() -> ReflectionHelpers.callInstanceMethod(manager, "_callJSMethod",
					ClassParameter.from(String.class, "sports.login({u:'" + user + "',token:'" + CasinoData.token(user) + "'})")));
	}

	@Implementation
	protected void requestFocus(boolean focus)
	{
		CasinoData.sportsFocus = focus;
	}

	@Implementation
	protected boolean processURL(String url, String caller, String status)
	{
		CasinoData.sportsLinks.add(url);
		return false;
	}

	@Resetter
	public static void reset()
	{
		ReflectionHelpers.setStaticField(SportsLibManager.class, "instance", null);
	}
}
