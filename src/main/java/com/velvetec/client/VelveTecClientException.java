package com.velvetec.client;

/**
 * Thrown when the client refuses a setting or a request.
 */
public class VelveTecClientException extends Exception {

    /** The error. */
    private final Error error;

    public VelveTecClientException(final Error error, final String message) {
        super(message);
        this.error = error;
    }

    /**
     * Gets the error.
     *
     * @return The error.
     */
    public final Error getError() {
        return error;
    }
}
