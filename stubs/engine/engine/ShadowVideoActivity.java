/*
 * Registers VideoActivity's facade with HomeData; destroying removes it from HomeData.facades.
 */
package engine;

import com.evtavio.pokerstars.home.VideoActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * Engine stand-in (see Engine): answers the native methods of VideoActivity (its facade only).
 */
@Implements(VideoActivity.class)
public class ShadowVideoActivity extends ShadowActivity
{
	@RealObject
	VideoActivity realVideo;

	@Implementation
	protected long createCPPFacade()
	{
		return HomeData.addFacade(realVideo);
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
}
