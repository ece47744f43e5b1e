// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, play-services-ads), which is not
// available here. Own code written from the app's callers in ads/Admob: there is no ad network, so
// banner and interstitial loads fail.
package com.google.android.gms.ads;

/**
 * An ad request. It carries nothing.
 */
public class AdRequest {

    /** Error code handed to onAdFailedToLoad: no ad was returned. */
    static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
