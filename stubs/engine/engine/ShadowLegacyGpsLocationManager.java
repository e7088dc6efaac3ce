package engine;

import android.location.GnssStatus;
import android.location.GpsStatus;
import android.location.LocationManager;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

/**
 * Platform stand-in: the GpsStatus calls of LocationManager (listener and status) as Android 12
 * and later apply them. They refuse only apps that target an SDK above 30 (compat change
 * 144027538); the app targets a lower SDK, so they work. Robolectric's own shadow refuses them on
 * every app when it runs SDK 31 or later. The status reports what a test set with setGpsStatus.
 */
@Implements(LocationManager.class)
public class ShadowLegacyGpsLocationManager extends ShadowLocationManager
{
	final Set<GpsStatus.Listener> gpsStatusListeners = new HashSet<>();
	GnssStatus gnssStatus = new GnssStatus.Builder().build();
	int timeToFirstFix;

	/** Sets the satellites and time to first fix that getGpsStatus reports. */
	public void setGpsStatus(GnssStatus status, int timeToFirstFix)
	{
		gnssStatus = status;
		this.timeToFirstFix = timeToFirstFix;
	}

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
	protected GpsStatus getGpsStatus(GpsStatus status)
	{
		checkTargetSdk();
		return GpsStatus.create(gnssStatus, timeToFirstFix);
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
