package com.velvetec.client;

/**
 * Thrown when the client cannot be created because a context or a permission it needs is missing.
 */
public class DependenciesNotFoundException extends Exception {

    public DependenciesNotFoundException(final String message) {
        super(message);
    }
}
