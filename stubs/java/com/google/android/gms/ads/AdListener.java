// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, play-services-ads), which is not
// available here. Own code written from the app's callers in ads/Admob: there is no ad network, so
// banner and interstitial loads fail.
package com.google.android.gms.ads;

/**
 * Callbacks of AdView and InterstitialAd. Subclasses override what they need.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
