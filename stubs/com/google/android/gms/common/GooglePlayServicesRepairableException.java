package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' checked exception: the services need an update or a repair.
 */
public class GooglePlayServicesRepairableException extends Exception {
}
