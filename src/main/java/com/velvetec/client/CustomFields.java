package com.velvetec.client;

import java.util.HashMap;

/**
 * The custom fields sent to the engine with every request, by id.
 */
public class CustomFields {

    /** The fields. */
    private final HashMap<String, String> fields = new HashMap<String, String>();

    /**
     * Gets the fields.
     *
     * @return The fields by id.
     */
    public final HashMap<String, String> getFields() {
        return fields;
    }
}
