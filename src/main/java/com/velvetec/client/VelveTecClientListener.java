package com.velvetec.client;

/**
 * Receives the result of a geolocation request.
 */
public interface VelveTecClientListener {

    /**
     * Called when the geo location process fails.
     *
     * @param error Information about the failure.
     * @param details A description of the problem.
     */
    void onLocationError(Error error, String details);

    /**
     * Called when a geo location operation completes and returns a location.
     *
     * @param details The location data.
     */
    void onLocationSuccess(String details);
}
