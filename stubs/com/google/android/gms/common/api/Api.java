/*
 * Stand-in for Google Play services, which needs the Play services app on a device (none here).
 * Only the members that MiGaraje calls.
 */
package com.google.android.gms.common.api;

/** Names a service that a GoogleApiClient is built for. */
public class Api {
}
