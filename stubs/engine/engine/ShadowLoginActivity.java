package engine;

import com.evtavio.pokerstars.v2.LoginActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Engine stand-in (see Engine): answers the native methods of LoginActivity. The engine embeds its
 * login form in this screen: while nobody is logged in, a new screen (or the full-screen one's
 * toggleLoginState) gets _openLoginDialog once; the login itself is the form's (ShadowLoginDialog).
 */
@Implements(LoginActivity.class)
public class ShadowLoginActivity extends ShadowActivity
{
	@RealObject
	LoginActivity activity;
	boolean formOpened;

	@Implementation
	protected long createCPPFacade()
	{
		ShadowLoginDialog.startupMode = 0;
		long handle = V2Data.addFacade(activity);
		toggleLoginState();
		return handle;
	}

	@Implementation
	protected void toggleLoginState()
	{
		if (Engine.user == null && !formOpened)
		{
			formOpened = true;
			Engine.post(() -> ShadowPokerStarsApp.call(activity, "_openLoginDialog"));
		}
	}

	@Implementation
	protected void resumeCPPFacade(long handle)
	{}

	@Implementation
	protected void pauseCPPFacade(long handle)
	{}

	@Implementation
	protected void destroyCPPFacade(long handle)
	{
		V2Data.facades.remove(handle);
	}
}
