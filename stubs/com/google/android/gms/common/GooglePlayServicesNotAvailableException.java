package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' checked exception: the services are missing.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
