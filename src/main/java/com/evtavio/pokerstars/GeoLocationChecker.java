package com.evtavio.pokerstars;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

import com.velvetec.client.DependenciesNotFoundException;
import com.velvetec.client.VelveTecClient;
import com.velvetec.client.VelveTecClientDeviceConfigListener;
import com.velvetec.client.VelveTecClientException;
import com.velvetec.client.VelveTecClientListener;
import com.evtavio.pokerstars.home.WebFragment;

import java.util.List;

/**
 * Connects native code to the VelveTec client. It also watches location providers, so a request
 * can wait until GPS or network location is switched on.
 */
public class GeoLocationChecker implements
    VelveTecClientListener, VelveTecClientDeviceConfigListener, LocationListener
{
    VelveTecClient velveTecClient;
    LocationManager locationManager;
    boolean waitingForProvider;
    String lastLocationData;

    /**
     * If the client cannot be created, velveTecClient stays null and later requests return -100.
     * The native facade and location manager are set up either way.
     */
    public GeoLocationChecker()
    {
        try
        {
            velveTecClient = new VelveTecClient(PokerStarsApp.getInstance().getApplicationContext());
            velveTecClient.setListener(this);
            velveTecClient.setDeviceConfigListener(this);
        }
        catch (DependenciesNotFoundException e)
        {
            PokerStarsApp.getInstance().log(3, "Failed to init Velvetec client: " + e.getMessage());
        }
        createCPPFacade();
        locationManager = (LocationManager)
            PokerStarsApp.getInstance().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns 0 on success and the client's code when that code is nonzero. Otherwise it returns
     * -100, which covers both no client and any other exception. geoBlind is applied only when it
     * is non-empty.
     */
    private int configureClient(String webKey, String rpProvCode, String rpSecureID, String geoBlind)
    {
        int errorCode = -100;
        if (velveTecClient != null)
        {
            try
            {
                velveTecClient.setUserName(rpSecureID);
                velveTecClient.setReason(rpProvCode);
                velveTecClient.a(webKey);

                if (geoBlind != null && geoBlind.length() > 0)
                    velveTecClient.setEnv(geoBlind);
                return 0;
            }
            catch (VelveTecClientException e1)
            {
                int code = e1.getError().getCode();
                PokerStarsApp.getInstance().log(3,
                        "Failed to init Velvetec client. VelveTec code : " + code + " : " + e1.getMessage());
                if (code != 0)
                    errorCode = code;
            }
            catch (Exception e)
            {
                PokerStarsApp.getInstance().log(3, "Failed to init Velvetec client: " + e.getMessage());
            }
        }
        return errorCode;
    }

    /**
     * Uses the same return rule as configureClient.
     */
    private int requestGeolocation()
    {
        int errorCode = -100;
        if (velveTecClient != null)
        {
            try
            {
                velveTecClient.a();
                return 0;
            }
            catch (VelveTecClientException e)
            {
                int code = e.getError().getCode();
                PokerStarsApp.getInstance().log(3,
                        "Failed to request Geolocation. VelveTec code : " + code + " : " + e.getMessage());
                if (code != 0)
                    errorCode = code;
            }
            catch (Exception e)
            {
                PokerStarsApp.getInstance().log(3, "Failed to request Geolocation: " + e.getMessage());
            }
        }
        return errorCode;
    }

    /**
     * Returns 0 when a request is sent or deferred until a provider is enabled. A call made while
     * already waiting configures the client, then returns 0 without requesting. Nonzero codes come
     * from configureClient or requestGeolocation.
     */
    public int _geoLocate(String webKey, String rpProvCode, String rpSecureID, String geoBlind)
    {
        int error = configureClient(webKey, rpProvCode, rpSecureID, geoBlind);
        if (error != 0 || waitingForProvider)
        {
            return error;
        }

        // Check to see if we have a provider
        boolean disabledProviderSeen = false;
        boolean foundEnabledProvider = false;
        List<String> providers = locationManager.getAllProviders();
        // Stops at the first enabled GPS or network provider. A disabled provider of any kind sets
        // disabledProviderSeen. Other enabled providers neither count nor stop the loop.
        for (String p : providers)
        {
            if (!locationManager.isProviderEnabled(p))
            {
                disabledProviderSeen = true;
            }
            else if (p.equals(LocationManager.GPS_PROVIDER) ||
                p.equals(LocationManager.NETWORK_PROVIDER))
            {
                foundEnabledProvider = true;
                break;
            }
        }

        // An enabled GPS or network provider, or no disabled providers at all
        if (foundEnabledProvider || !disabledProviderSeen)
        {
            // Request location from the client
            return requestGeolocation();
        }

        // Neither provider is enabled - listen for the first available provider and
        // request location using that provider
        waitingForProvider = true;
        // Drops any earlier registration so this listener is registered only once per provider.
        locationManager.removeUpdates(this);
        providers = locationManager.getAllProviders();
        for (String p : providers)
        {
            if (p.equals(LocationManager.GPS_PROVIDER) ||
                p.equals(LocationManager.NETWORK_PROVIDER))
            {
                // Updates are registered only for GPS and network, and the location callbacks are
                // empty. Only onProviderEnabled acts.
                locationManager.requestLocationUpdates(p, 0, 0, this);
            }
        }
        showLocationMessage();
        return error;
    }

    public void _showLocationSettings()
    {
        // Take the user to the location settings
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PokerStarsApp.getInstance().startActivity(intent);
    }

    /**
     * Clears the flag but leaves any provider registration in place. A later onProviderEnabled
     * then only removes updates.
     */
    public final void resetWaiting()
    {
        waitingForProvider = false;
    }

    private native long createCPPFacade();
    private native void showLocationMessage();
    private native void sendLocationDataToServer(String locationData);
    private native void sendLocationErrorToServer(int code, String errorMessage);

	/**
	 * Called when the geo location process fails
	 * @param	error - Information about the failure
	 * @param	errorMessage - A description of the problem
	 */
    @Override
    public final void onLocationError(com.velvetec.client.Error error, String errorMessage)
    {
        sendLocationErrorToServer(error.getCode(), errorMessage);
    }

	/**
	 * Called when a geo location operation completes and returns a location
	 * @param	location - the location data
	 */
    @Override
    public final void onLocationSuccess(String location)
    {
        // The location is forwarded to native code before it is stored and before the web fragment
        // is told.
        sendLocationDataToServer(location);
        lastLocationData = location;
        WebFragment.reportGeoLocation();
    }

    @Override
    public final boolean a()
    {
        return false;
    }

    // Overrides from LocationListener
    @Override
    public void onLocationChanged(Location location)
    {
    }

    @Override
    public void onProviderDisabled(String provider)
    {
    }

    @Override
    public void onProviderEnabled(String provider)
    {
        // Updates are removed first, so only the first enabled provider triggers a request. A
        // failure goes to the server because no caller is waiting for a return value.
        locationManager.removeUpdates(this);
        if (waitingForProvider)
        {
            waitingForProvider = false;
            int ret = requestGeolocation();
            if (ret != 0)
            {
                sendLocationErrorToServer(ret, "Unable to request Geolocation");
            }
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
    }
}
