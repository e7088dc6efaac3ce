package com.velvetec.client;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.velvetec.location.VelveTecLocationManager;
import com.velvetec.net.ConnectionManager;
import com.velvetec.util.ApiCrypter;
import com.velvetec.util.DataCompressor;
import com.velvetec.util.GCLogger;
import com.velvetec.util.TrueIp;
import com.velvetec.util.Utilites;
import com.velvetec.util.WeakContext;

import java.util.HashMap;

/**
 * The geolocation client. A request runs on the main looper in these steps: licence check,
 * configuration (message 113), client IP when the engine does not detect it (110), device
 * locations (101), engine request and answer (100, retried up to the configured count). The
 * result goes to the listener through {@link VelveTecClientListenerWrapper}, which also keeps
 * the transaction log.
 */
public class VelveTecClient {

    /** The license service. */
    private final LicenseService licenseService = new LicenseService();

    /** The configuration service. */
    private final ConfigurationService configurationService = new ConfigurationService();

    /** The request builder. */
    private final GeoClientEngine geoClientEngine = new GeoClientEngine(this);

    /** The listener wrapper. */
    private final VelveTecClientListenerWrapper listenerWrapper = new VelveTecClientListenerWrapper();

    /** The true IP service. */
    private final TrueIp trueIp = new TrueIp();

    /** The location manager. */
    private final VelveTecLocationManager locationManager;

    /** The engine connection and its cipher, made for each request with the key of the licence. */
    private ConnectionManager connectionManager = null;
    private ApiCrypter crypter = null;

    /** The configuration of the current request. */
    private ConfigurationService.GeoClientConfig config = null;

    /** The device configuration listener. */
    private VelveTecClientDeviceConfigListener deviceConfigListener = null;

    /** The custom fields. */
    private final CustomFields customFields = new CustomFields();

    private String license = "";
    private String userName = "";
    private String reason = "";
    private String env = "";

    /** The retry number of the engine request and whether a request is running. */
    private int retry = 0;
    private boolean busy = false;

    /** Runs the steps as their results arrive. */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 113:
                    onConfiguration((ConfigurationService.GeoClientConfig) msg.obj);
                    break;
                case 110:
                    geoClientEngine.setIpInfo(msg.arg1, (String) msg.obj);
                    startLocations();
                    break;
                case 101:
                    onLocations((HashMap) msg.obj);
                    break;
                case 100:
                    onEngineResponse((HashMap) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Initializes a new instance of the class.
     *
     * @param context The application context.
     * @throws DependenciesNotFoundException When there is no context or the location or internet
     *             permission is not granted.
     */
    public VelveTecClient(final Context context) throws DependenciesNotFoundException {
        if (context == null) {
            throw new DependenciesNotFoundException("The context is null.");
        }
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET};
        for (String permission : permissions) {
            if (PackageManager.PERMISSION_GRANTED != context.checkCallingOrSelfPermission(permission)) {
                throw new DependenciesNotFoundException("The permission " + permission + " is not granted.");
            }
        }
        WeakContext.setContext(context);
        locationManager = new VelveTecLocationManager(handler);
    }

    /** Sets the listener of the results. */
    public final void setListener(final VelveTecClientListener listener) {
        listenerWrapper.setListener(listener);
    }

    /** Sets the device configuration listener. */
    public final void setDeviceConfigListener(final VelveTecClientDeviceConfigListener listener) {
        deviceConfigListener = listener;
    }

    /**
     * Sets the licence and reads it.
     *
     * @throws VelveTecClientException INVALID_LICENSE_FORMAT when the licence is empty.
     */
    public final void a(final String newLicense) throws VelveTecClientException {
        if (newLicense == null || newLicense.length() == 0) {
            throw new VelveTecClientException(Error.INVALID_LICENSE_FORMAT, "The license is empty.");
        }
        license = newLicense;
        licenseService.parseLicense(license);
    }

    /** Sets the reason sent with the request. */
    public final void setReason(final String newReason) {
        reason = newReason != null ? newReason : "";
    }

    /** Sets the environment sent with the request. */
    public final void setEnv(final String newEnv) {
        env = newEnv;
    }

    /** Sets the user name. */
    public final void setUserName(final String newUserName) {
        userName = newUserName != null ? newUserName : "";
    }

    /**
     * Starts a geolocation request. It starts the transaction log, then a licence that is not
     * valid ends the request with the licence error.
     *
     * @throws VelveTecClientException UNEXPECTED while a request is running.
     */
    public final void a() throws VelveTecClientException {
        if (busy) {
            throw new VelveTecClientException(Error.UNEXPECTED, "A geolocation request is already running.");
        }
        busy = true;
        listenerWrapper.startTransaction(license, userName, licenseService.getUrl(), licenseService.getLogEndpoint());
        if (!licenseService.isValid()) {
            final Error status = licenseService.getStatus();
            final String details = licenseService.getErrorDetails();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finish(status, details);
                }
            });
            return;
        }
        crypter = new ApiCrypter(licenseService.getApiKey(), licenseService.getToken());
        connectionManager = new ConnectionManager(handler, crypter);
        configurationService.setCredentials(licenseService.getUrl(), licenseService.getApiKey(),
                licenseService.getToken(), licenseService.getValidationCert());
        configurationService.requestConfiguration(handler, 0);
    }

    final void onConfiguration(final ConfigurationService.GeoClientConfig newConfig) {
        config = newConfig;
        if (config.getError() != Error.NONE) {
            finish(config.getError(), config.getErrorMessage());
            return;
        }
        ConnectionManager.setTrustedCertificate(config.getCertificate());
        connectionManager.setUrl(config.getEngineUrl());
        connectionManager.setTimeoutMillis(config.getEngineTimeout());
        listenerWrapper.updateUrls(config.getEngineUrl());
        if (config.isDetectIpByEngine()) {
            startLocations();
        } else {
            trueIp.setServiceUrl(config.getEngineIpUrl());
            trueIp.setRetries(config.getRetransmissionAttempts());
            trueIp.request(handler, config.getEngineIpTimeout());
        }
    }

    /** Cell towers are geolocated by the cell service unless the engine does it itself. */
    final void startLocations() {
        locationManager.setExternalSource(config.getGMethodUrl(), config.getRetransmissionAttempts());
        locationManager.start(!config.isAndroidGsmGeolocationByEngine() && config.getGMethodUrl().length() > 0,
                config.getGMethodTimeout());
    }

    final void onLocations(final HashMap locations) {
        geoClientEngine.setReferences(config, licenseService);
        geoClientEngine.setLocations(locations);
        retry = 0;
        connectionManager.sendRequest(buildMessage(), config.usesHttps());
    }

    /** The engine request, gzip-compressed if configured, encrypted and Base64-encoded. */
    private String buildMessage() {
        String request = geoClientEngine.buildRequest(env, retry);
        try {
            byte[] body = config.isGzipGeopacket() ? DataCompressor.compressGzip(request) : request.getBytes("UTF-8");
            return Utilites.encodeBase64(crypter.encryptBytes(body));
        } catch (Exception e) {
            GCLogger.logExceptionFormatted("Couldn't encrypt the engine request. Details: {0}", e.getMessage());
            return null;
        }
    }

    /** A failed exchange is sent again after a second while retries remain. */
    final void onEngineResponse(final HashMap data) {
        if (data == null) {
            if (retry < config.getRetransmissionAttempts()) {
                retry++;
                connectionManager.scheduleRequest(buildMessage(), config.usesHttps(), 1000);
            } else {
                finish(ConnectionManager.isNetworkConnected() ? Error.SERVER_COMMUNICATION : Error.NETWORK_CONNECTION,
                        "The engine did not answer.");
            }
            return;
        }
        Error error;
        try {
            error = GeoClientEngine.toError(Integer.parseInt((String) data.get("error_code")));
        } catch (NumberFormatException e) {
            error = Error.UNEXPECTED;
        }
        if (error == Error.NONE) {
            finish(error, (String) data.get("response"));
        } else {
            finish(error, (String) data.get("error_message"));
        }
    }

    final void finish(final Error error, final String details) {
        busy = false;
        locationManager.stop();
        if (error == Error.NONE) {
            listenerWrapper.onLocationSuccess(details);
        } else {
            listenerWrapper.onLocationError(error, details);
        }
    }

    public final String getUserName() {
        return userName;
    }

    public final String getReason() {
        return reason;
    }

    /** The phone number of the device, or "" when it is unknown or not readable. */
    public final String getPhoneNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) WeakContext.getSystemService(Context.TELEPHONY_SERVICE);
            String number = tm != null ? tm.getLine1Number() : null;
            if (number != null && number.length() > 0) {
                return number;
            }
        } catch (SecurityException e) {
            GCLogger.logWarning("Couldn't read the phone number: " + e.getMessage());
        }
        return "";
    }

    public final CustomFields getCustomFields() {
        return customFields;
    }
}
