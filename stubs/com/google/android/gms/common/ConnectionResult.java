/*
 * Stand-in for Google Play services, which needs the Play services app on a device (none here).
 * Only the members that MiGaraje calls.
 */
package com.google.android.gms.common;

/** Why a connection failed. The stand-in never fails, so none is made. */
public class ConnectionResult {
}
