package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (no registry serves Play services; see
 * README): the status codes that GooglePlayServicesUtil answers with.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
}
