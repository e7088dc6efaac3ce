package com.velvetec.client;

import java.security.cert.X509Certificate;
import java.util.List;

public class ConfigurationService$GeoClientConfig {
    private String engineUrl;
    private String engineIpUrl;
    private String gMethodUrl;
    private boolean detectIpByEngine;
    private double version;
    private int retransmissionAttempts;
    private List macAddresses;
    private boolean gzipGeopacket;
    private boolean androidGsmGeolocationByEngine;
    private Error error;
    private String errorMessage;
    private X509Certificate certificate;
    final ConfigurationService configService;

    public final String getEngineUrl() {
        return engineUrl;
    }

    public final boolean usesHttps(){
        return engineUrl.contains("https://");
    }

    public final X509Certificate getCertificate(){
        return certificate;
    }

    public final String getEngineIpUrl() {
        return engineIpUrl;
    }

    public final String getGMethodUrl() {
        return gMethodUrl;
    }

    public final boolean isDetectIpByEngine() {
        return detectIpByEngine;
    }

    public final boolean hasUrl(){
        return !("".equals(engineUrl)) || !("".equals(engineIpUrl));
    }

    public final Error getError() {
        return error;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final double getVersion() {
        return version;
    }

    public final int getAccuracyLimit() {
        return configService.accuracyLimit;
    }

    public final int getRetransmissionAttempts() {
        return retransmissionAttempts;
    }

    public final List getMacAddresses() {
        return macAddresses;
    }

    public final boolean isGzipGeopacket() {
        return gzipGeopacket;
    }

    public final boolean isAndroidGsmGeolocationByEngine() {
        return androidGsmGeolocationByEngine;
    }

    public final int getEngineTimeout() {
        return configService.engineTimeout;
    }

    public final int getGMethodTimeout() {
        return configService.gMethodTimeout;
    }

    public final int getEngineIpTimeout() {
        return configService.engineIpTimeout;
    }

    public ConfigurationService$GeoClientConfig(final ConfigurationService config_service, Error err, String err_message) {
        configService = config_service;
        engineUrl = "";
        engineIpUrl = "";
        detectIpByEngine = false;
        error = Error.NONE;
        errorMessage = "";
        version = 0;
        certificate = null;
        gMethodUrl = "";
        retransmissionAttempts = 0;
        macAddresses = null;
        gzipGeopacket = false;
        androidGsmGeolocationByEngine = false;
        error = err;
        errorMessage = err_message;
    }

    public ConfigurationService$GeoClientConfig(final ConfigurationService config_service, String pEngineUrl,
                            String pEngineIpUrl, String pGMethodUrl, boolean pDetectByEngine, double config_version, X509Certificate certificate,
                            int retransmissionAttempts, List macAddresses, boolean gzipGeopacket, boolean androidGsmGeolocationByEngine) {
        configService = config_service;
        engineUrl = "";
        engineIpUrl = "";
        detectIpByEngine = false;
        error = Error.NONE;
        errorMessage = "";
        version = 0;
        this.certificate = null;
        gMethodUrl = "";
        this.retransmissionAttempts = 0;
        this.macAddresses = null;
        this.gzipGeopacket = false;
        this.androidGsmGeolocationByEngine = false;
        engineUrl = pEngineUrl;
        engineIpUrl = pEngineIpUrl;
        gMethodUrl = pGMethodUrl;
        detectIpByEngine = pDetectByEngine;
        error = Error.NONE;
        errorMessage = "";
        version = config_version;
        this.certificate = certificate;
        this.retransmissionAttempts = retransmissionAttempts;
        this.macAddresses = macAddresses;
        this.gzipGeopacket = gzipGeopacket;
        this.androidGsmGeolocationByEngine = androidGsmGeolocationByEngine;

    }
}
