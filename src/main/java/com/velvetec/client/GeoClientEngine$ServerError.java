package com.velvetec.client;

/**
 * Declares no fields or methods and has no behaviour of its own.
 */
public class GeoClientEngine$ServerError {}
