package engine;

import com.evtavio.pokerstars.home.WebActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Engine stand-in (see Engine): answers the native methods of WebActivity. blockDialogs keeps the
 * engine's dialogs away while the page is shown: the stand-in records it as an action.
 */
@Implements(WebActivity.class)
public class ShadowWebActivity extends ShadowActivity
{
	@RealObject
	WebActivity realWeb;

	@Implementation
	protected long createCPPFacade()
	{
		return HomeData.addFacade(realWeb);
	}

	@Implementation
	protected void pauseCPPFacade(long appFacade)
	{}

	@Implementation
	protected void resumeCPPFacade(long appFacade)
	{}

	@Implementation
	protected void destroyCPPFacade(long appFacade)
	{
		HomeData.facades.remove(appFacade);
	}

	@Implementation
	protected void blockDialogs(long appFacade)
	{
		HomeData.actions.add("blockDialogs");
	}
}
