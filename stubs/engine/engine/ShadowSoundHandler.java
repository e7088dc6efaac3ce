package engine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Engine stand-in (see Engine): answers the native methods of SoundHandler.
 */
@Implements(com.evtavio.pokerstars.SoundHandler.class)
public class ShadowSoundHandler
{
	@Implementation
	protected long createCPPFacade()
	{
		return Engine.newHandle();
	}
}
