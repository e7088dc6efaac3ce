/*
 * Declares an empty public class that has no fields or methods.
 */
package com.velvetec.location;

public class WifiData {
}
