package com.velvetec.client;

/**
 * The result codes of the client. NONE (0) is success; the other codes name what went wrong.
 */
public enum Error {
    NONE(0),
    UNEXPECTED(1),
    CLIENT_LICENSE_UNAUTHORIZED(2),
    INVALID_CUSTOM_FIELDS(3),
    NETWORK_CONNECTION(4),
    SERVER_COMMUNICATION(5),
    DISABLED_SOLUTION(6),
    INVALID_LICENSE_FORMAT(7),
    CLIENT_SUSPENDED(10),
    LICENSE_EXPIRED(13);

    /** The code. */
    private final int code;

    Error(final int code) {
        this.code = code;
    }

    /**
     * Gets the code.
     *
     * @return The code of the error.
     */
    public final int getCode() {
        return code;
    }
}
