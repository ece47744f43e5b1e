// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, play-services-ads), which is not
// available here. Own code written from the app's callers in ads/Admob: there is no ad network, so
// banner and interstitial loads fail.
package com.google.android.gms.ads;

/**
 * Size of a banner.
 */
public class AdSize {

    /** Full screen width, height chosen by the device. */
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
