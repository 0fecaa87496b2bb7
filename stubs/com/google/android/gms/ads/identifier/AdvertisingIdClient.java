// Stand-in for Google's advertising id client: Chartboost needs it on the device, so the SDK checks
// that this class is there; nothing calls into it.

package com.google.android.gms.ads.identifier;

/**
 * The real class offers getAdvertisingIdInfo, but this stub has no members.
 */
public class AdvertisingIdClient {
}
