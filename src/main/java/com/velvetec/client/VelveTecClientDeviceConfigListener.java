package com.velvetec.client;

/**
 * Asked by the client whether it may change the device configuration.
 */
public interface VelveTecClientDeviceConfigListener {

    /**
     * @return true if the client may change the device configuration.
     */
    boolean a();
}
