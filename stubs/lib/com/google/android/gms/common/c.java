package com.google.android.gms.common;

/**
 * Stand-in for the Google Play services ConnectionCallbacks interface (obfuscated name "c"). The
 * stand-in client makes no connection call-backs, so it declares no methods.
 */
public interface c
{
}
