package engine;

import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Platform stand-in: the GpsStatus listener calls of LocationManager as Android 12 and later
 * apply them. They refuse only apps that target an SDK above 30 (compat change 144027538); the
 * app targets a lower SDK, so the listener is kept. Robolectric's own shadow refuses them on
 * every app when it runs SDK 31 or later.
 */
@Implements(LocationManager.class)
public class ShadowLegacyGpsLocationManager extends ShadowLocationManager
{
	final Set<GpsStatus.Listener> gpsStatusListeners = new HashSet<>();

	static void checkTargetSdk()
	{
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion > 30)
			throw new UnsupportedOperationException("GpsStatus APIs not supported, please use GnssStatus APIs instead");
	}

	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener)
	{
		checkTargetSdk();
		synchronized (gpsStatusListeners)
		{
			gpsStatusListeners.add(listener);
		}
		return true;
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener)
	{
		synchronized (gpsStatusListeners)
		{
			gpsStatusListeners.remove(listener);
		}
	}
}
