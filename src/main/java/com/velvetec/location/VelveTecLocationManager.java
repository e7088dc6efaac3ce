/*
 * Runs one location scan across GPS, a cell-tower external source, and either the Play services
 * fused provider or the platform network provider. It collects one LocationData per provider name
 * and posts the map to the caller's Handler as message 101. start records the providers it
 * subscribed to in activeProviders, and the shared listener adds each provider that reports to
 * reportedProviders, delivering once the reported set covers the active set. A 30-second task
 * either delivers what has arrived or, when GPS plus network or fused are active and nothing has
 * been collected, schedules a rescan within a series counted by remainingScans. deliverResults
 * calls stop, which unsubscribes every source, cancels the pending timeout and turns WiFi back off
 * if start turned it on.
 */
package com.velvetec.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.velvetec.core.LocationData;
import com.velvetec.util.GCLogger;
import com.velvetec.util.Utilites;
import com.velvetec.util.WeakContext;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationRequest;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Registered as both callbacks of the fused LocationClient; start uses fused only after
 * isFusedConnected reports a live connection, and otherwise falls back to the network provider.
 */
public class VelveTecLocationManager implements GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {


    /*

        Storage for received location data */
    final Map locationsByProvider;
    /**
     * Held by the listener around each callback, so results from different providers are recorded
     * and checked one at a time.
     */
    final ReentrantLock lock;
    /*

        Listeners
         */
    final GpsStatusListener gpsStatusListener;
    /**
     * Names of the providers subscribed in the current scan ("gps", "ExternalLocationProvider",
     * "fused" or "network"); the completion check and the rescan rule test membership by these
     * strings.
     */
    final Set activeProviders;
    /**
     * Providers that delivered at least one callback this scan, compared against activeProviders
     * with containsAll.
     */
    final Set reportedProviders;
    final WifiGsmLocationService wifiGsmService;
    /**
     * Weak, so the manager does not keep the caller's Handler alive; if it has been cleared, the
     * results are dropped.
     */
    private WeakReference handlerRef;
    /**
     * Trigger provider timeout logic
     */
    private Handler handler = null;
    /**
     * Pending 30-second check posted on handler; stop removes it and nulls it, and a rescan
     * replaces it with the rescan task.
     */
    private Runnable timeoutTask = null;
    /**
     * Settings
     */
    boolean useCellTowers = false;
    private String externalSourceUrl = "";
    private boolean locationUpdatesActive = false;
    /**
     * Start time of the current scan; the listener measures elapsed time from here against the GPS
     * listener's timeout.
     */
    long lastScanTime = 0;
    /**
     * Set by setExternalSource and handed to wifiGsmService.configure on each cell-tower scan.
     */
    private int externalSourceRetries = 0;
    /**
     * Scans left in the current series; -1 means no series is running, and start turns that into
     * 5.
     */
    int remainingScans = -1;
    int externalSourceTimeout = 0;

    // Set when the WiFi was turned on for a scan
    boolean wifiEnabledByUs = false;
    /**
     * Stays null when Play services is unavailable, which isFusedConnected treats as not
     * connected.
     */
    private LocationClient fusedClient;
    private LocationRequest locationRequest;

    /*

            Constructors */
    public VelveTecLocationManager(Handler handler) {
        locationsByProvider = new HashMap();
        lock = new ReentrantLock();
        gpsStatusListener = new GpsStatusListener();
        activeProviders = new HashSet();
        reportedProviders = new HashSet();
        wifiGsmService = new WifiGsmLocationService();

        locationListener = new VelveTecLocationListener();
        handlerRef = new WeakReference(handler);
        LocationManager manager = (LocationManager) WeakContext
                .getSystemService(Context.LOCATION_SERVICE);
        // Subscribed once here rather than per scan, so the fix and timeout state carry across
        // scans.
        manager.addGpsStatusListener(gpsStatusListener);
        // isGooglePlayServicesAvailable returns ConnectionResult.SUCCESS, which is 0, when Play
        // services can be used.
        boolean	apiAvailable = 0 == GooglePlayServicesUtil.isGooglePlayServicesAvailable(WeakContext
                .getContext());
        if (apiAvailable) {
            // Google Play services are available on this device.
            Context context = WeakContext.getContext();
            if (null == context) {
                GCLogger.logWarning("Couldn't get an application context.");
            }
            // Built once and reused for every fused subscription made in start.
            locationRequest = LocationRequest.create();
            locationRequest.c();
            locationRequest.b();
            locationRequest.d();
            fusedClient = new LocationClient(context,
                    this, this);
            // connect completes asynchronously; until then isFusedConnected is false and start
            // uses the network provider instead.
            fusedClient.connect();
        }
    }

    /**
     * A single listener instance receives platform, fused and external-source updates, and its
     * done flag keeps a scan from delivering twice through it.
     */
    private VelveTecLocationManager.VelveTecLocationListener locationListener;

    /*

            Callback run when data from all the providers comes back, or
            when timeout is exceeded.  */
    final void deliverResults() {
        // kill everything

        stop();
        // The scan series ends here, so the next start begins a fresh series of 5.
        remainingScans = -1;

        // When both are present and Utilites.isSameLocation matches them, only the gps entry is
        // kept.
        if (locationsByProvider.containsKey("gps")
                && locationsByProvider.containsKey("fused")) {

            LocationData fused = (LocationData) locationsByProvider
                    .get("fused");
            LocationData gps = (LocationData) locationsByProvider
                    .get("gps");

            // Don't redundantly report gps coordinates under two providers
            if (Utilites.isSameLocation(fused.getLocation(), gps.getLocation())) {
                locationsByProvider.remove("fused");
            }
        }
        // Deliver response
        Message msg = Message.obtain();
        msg.what = 101;
        // The map is passed by reference, and the next start clears the same object, so the
        // receiver should read it before scanning again.
        msg.obj = locationsByProvider;
        Handler handler = (Handler) handlerRef.get();
        // If the Handler has already been collected, the results are dropped without notice.
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    private boolean isFusedConnected() {
        return null != fusedClient && fusedClient.isConnected();
    }

    /**
     * Implements both the platform and Play services listener interfaces, so the same object can
     * be registered with LocationManager, LocationClient and the cell-tower service.
     */
    class VelveTecLocationListener implements LocationListener, com.google.android.gms.location.LocationListener {

        private boolean done;

        private VelveTecLocationListener() {
            done = false;
        }

        /**
         * Called by start so that the new scan can deliver again.
         */
        public final void reset() {
            done = false;
        }

        @Override
        public void onLocationChanged(Location location) {
            lock.lock();
            try {
                // After delivery in this scan, further callbacks are ignored until start calls
                // reset.
                if (!done) {

                    if (null != location) {
                        String locationProvider = location.getProvider();

                        // Avoid duplicate Cell Tower location data.
                        if (!locationProvider
                                .contains("ExternalLocationProvider")
                                || (locationProvider
                                .contains("ExternalLocationProvider") && wifiGsmService
                                .getErrorCode() == 0)) {
                            locationsByProvider.put(location.getProvider(),
                                    new LocationData(location.getProvider(),
                                            location));
                        }

                        // If we have been waiting for this GPS fix for too
                        // long, then
                        // consider it unable to compute a fix
                        boolean gpsTimedOut = System.currentTimeMillis()
                                - lastScanTime >= gpsStatusListener
                                .getTimeoutMs();
                        // Example: before a first fix, satellite events set the timeout to 10000
                        // ms, so a network callback 12 s after start with no fix drops gps and
                        // lets the scan finish without it.
                        if (gpsTimedOut
                                && !gpsStatusListener.isFixAvailable()) {
                            if (activeProviders.contains("gps")) {
                                activeProviders.remove("gps");
                            }
                        }

                        // The provider counts as reported even when its location was not stored,
                        // such as an external result with a non-zero error code.
                        if (!reportedProviders.contains(location.getProvider())) {
                            reportedProviders.add(location.getProvider());
                        }

                        // All active providers have reported
                        if (reportedProviders.containsAll(activeProviders)) {
                            // Set before delivery, so callbacks that arrive while deliverResults
                            // unsubscribes are ignored.
                            done = true;
                            deliverResults();
                        }
                    }
                }
            } finally {
                lock.unlock();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

    }

    /**
     * Undoes what start set up and is called from deliverResults and before each rescan; each
     * teardown step is guarded by its own flag or null check.
     */
    public final void stop() {

		/*
         * If we turned on the WiFi at the start of the scan, then turn it off
         */
        if (wifiEnabledByUs) {
            wifiEnabledByUs = false;
            WifiManager wifiManager = (WifiManager) WeakContext
                    .getSystemService(Context.WIFI_SERVICE);
            if (null != wifiManager) {
                wifiManager.setWifiEnabled(false);
            }
        }

        activeProviders.clear();


        // Interrupt timeout task
        if (null != timeoutTask) {
            // Cancels the pending 30-second check so it cannot deliver again after this scan has
            // finished.
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }

        // Unregister from fused provider if there's a connection
        if (isFusedConnected()) {
            fusedClient.removeLocationUpdates(locationListener);
        }


        // Legacy (not connected to Google play services) unregister
        if (locationUpdatesActive) {
            LocationManager manager = (LocationManager) WeakContext
                    .getSystemService(Context.LOCATION_SERVICE);
            // GPS and network requests share this one listener and this one flag, so a single
            // removeUpdates ends both.
            manager.removeUpdates(locationListener);
            locationUpdatesActive = false;
        }
        wifiGsmService.clearListener();

    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {}

    /**
     * Sets the URL of the external source and its retry count.
     */
    public final void setExternalSource(String url, final int retries) {
        // Only stored here; start passes both values to wifiGsmService.configure each time cell
        // towers are requested.
        externalSourceUrl = url;
        externalSourceRetries = retries;
    }

    /**
     * Create subscription to location API
     */
    public final synchronized void start(boolean useCellTowers, int externalSourceTimeout) {

        // Values initialization
        if (remainingScans == -1) {
            // A rescan arrives with remainingScans already decremented, so only a call made
            // outside a running series starts it again at 5.
            remainingScans = 5;
        }
        locationsByProvider.clear();
        this.useCellTowers = useCellTowers;
        this.externalSourceTimeout = externalSourceTimeout;
        // Cleared so that stop calls removeUpdates only if this scan actually registered GPS or
        // network.
        locationUpdatesActive = false;
        reportedProviders.clear();
        activeProviders.clear();


        // Reset flag
        locationListener.reset();

        LocationManager manager = (LocationManager) WeakContext
                .getSystemService(Context.LOCATION_SERVICE);

        final boolean gpsCapable = manager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);

        // We can get GPS data asynchronously
        if (gpsCapable) {
            // A 100 ms minimum interval and a 0 m minimum distance ask for every GPS update.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 100L, 0F,
                    locationListener);
            locationUpdatesActive = true;
            activeProviders.add(LocationManager.GPS_PROVIDER);
        }

        if (this.useCellTowers) {

            boolean externalSourcePossible = false;

            // The external source joins the active set only for a GSM phone with at least one
            // neighbouring cell, so completion never waits on a request that was not made.
            if (!VelveTecPhoneManager.isGsmPhone()) {
                GCLogger.logWarning("The device doesn't support GSM Radio Type.");
            } else {
                CellData cellData = VelveTecPhoneManager.getCellData();
                if (null == cellData) {
                    GCLogger.logWarning("Couldn't not get a list of Cell Towers (result=null).");
                } else {
                    externalSourcePossible = true;
                    // Configured with the current URL and retry count before each request.
                    wifiGsmService.configure(externalSourceUrl, externalSourceRetries);
                    wifiGsmService.requestLocation(cellData, locationListener, externalSourceTimeout);
                }
            }

            if (externalSourcePossible) {
                activeProviders
                        .add("ExternalLocationProvider");
            }
        }


        // Fused provider if connected, otherwise the network provider
        if (isFusedConnected()) {
            fusedClient.requestLocationUpdates(locationRequest, locationListener);
            activeProviders.add("fused");
        } else {
            LocationManager lm = (LocationManager) WeakContext.getSystemService(Context.LOCATION_SERVICE);
            if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                WifiManager wm = (WifiManager) WeakContext.getSystemService(Context.WIFI_SERVICE);
                // The permission is checked first, so setWifiEnabled is never called without it.
                boolean permission = PackageManager.PERMISSION_GRANTED == WeakContext.getContext()
                        .checkCallingOrSelfPermission("android.permission.CHANGE_WIFI_STATE");

                // WiFi is turned on only if it was off, and wifiEnabledByUs lets stop restore
                // that; WiFi the user already had on is left on.
                if (permission && null != wm && !wm.isWifiEnabled()) {
                    // Turn on
                    wm.setWifiEnabled(true);
                    wifiEnabledByUs = true;
                }

                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        100L, 0F, locationListener);
                locationUpdatesActive = true;
                activeProviders.add(LocationManager.NETWORK_PROVIDER);
            }
        }

        // Starting timeout
        lastScanTime = System.currentTimeMillis();

        // Log active listeners to console
        String logAvailableProviders = "";
        // Names are concatenated without separators, for example "gpsnetwork", in the set's
        // iteration order.
        Iterator it = activeProviders.iterator();
        while (it.hasNext()) {
            logAvailableProviders += it.next();
        }
        GCLogger.logInfo("Available providers: " + logAvailableProviders);


        // With nothing to wait for, delivery happens at once with the map start just cleared.
        if (activeProviders.isEmpty()) {
            deliverResults();
            GCLogger.logWarning("There are no active location providers.");

        } else {
            // After 30 seconds: rescan if GPS and network/fused are active
            // but nothing has arrived and scans remain, otherwise deliver
            // what has been collected.
            timeoutTask = new Runnable() {
                @Override
                public void run() {
                    // Example: with gps and fused active, nothing stored and remainingScans 5, a
                    // rescan is scheduled; 5, 4, 3 and 2 each pass the > 1 test, so a series has
                    // at most five scans.
                    if (activeProviders.contains("gps")
                            && (activeProviders.contains("network") || activeProviders
                            .contains("fused"))
                            && locationsByProvider.isEmpty()
                            && remainingScans > 1) {
                        // The rescan waits another 30000 ms, so each retry cycle takes about 60 s.
                        // The first rescan logs "#1" while remainingScans is still 5. It becomes the
                        // timeout task, so a delivery during the wait cancels it in stop.
                        handler.postDelayed(timeoutTask = new Runnable() {
                            @Override
                            public void run() {
                                GCLogger.logInfo("Rescanning #" + (5 - remainingScans + 1));
                                remainingScans--;
                                stop();
                                start(VelveTecLocationManager.this.useCellTowers,
                                        VelveTecLocationManager.this.externalSourceTimeout);
                            }
                        }, 30000L);
                    } else {
                        remainingScans = -1;
                        deliverResults();
                    }
                }
            };

            // A new Handler on each start binds to the calling thread's Looper, so start needs a
            // thread with one, and the timeout and rescan then run on that thread.
            handler = new Handler();
            handler.postDelayed(timeoutTask, 30000L);
        }
    }

}
