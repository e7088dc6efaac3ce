package engine;

import com.evtavio.pokerstars.home.SettingsActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Engine stand-in (see Engine): answers the native methods of SettingsActivity with the local
 * help pages of HomeData; the about page shows the version it is asked for.
 */
@Implements(SettingsActivity.class)
public class ShadowSettingsActivity extends ShadowActivity
{
	@RealObject
	SettingsActivity realSettings;

	@Implementation
	protected long createCPPFacade()
	{
		return HomeData.addFacade(realSettings);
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
	protected String getAbout(String versionName)
	{
		return HomeData.url("mc_about") + "#" + versionName;
	}

	@Implementation
	protected String getURL(String tag)
	{
		return HomeData.url(tag);
	}
}
