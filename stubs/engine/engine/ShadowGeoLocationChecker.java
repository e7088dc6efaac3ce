package engine;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Engine stand-in (see Engine): answers the native methods of GeoLocationChecker. The engine binds
 * the checker to a facade handle, shows its "turn on location" message when asked, and forwards
 * the geolocation results to the game server; here it records them.
 */
@Implements(com.evtavio.pokerstars.GeoLocationChecker.class)
public class ShadowGeoLocationChecker
{
	/** Location data forwarded to the game server, in order. */
	public static final List<String> locationData = new ArrayList<>();
	/** Errors forwarded to the game server as "code: message", in order. */
	public static final List<String> locationErrors = new ArrayList<>();
	/** How often the engine was asked to show its location message. */
	public static int locationMessagesShown;

	@Implementation
	protected long createCPPFacade()
	{
		return Engine.newHandle();
	}

	@Implementation
	protected void showLocationMessage()
	{
		locationMessagesShown++;
	}

	@Implementation
	protected void sendLocationDataToServer(String data)
	{
		locationData.add(data);
	}

	@Implementation
	protected void sendLocationErrorToServer(int code, String errorMessage)
	{
		locationErrors.add(code + ": " + errorMessage);
	}

	@Resetter
	public static void reset()
	{
		locationData.clear();
		locationErrors.clear();
		locationMessagesShown = 0;
	}
}
