// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, play-services-ads), which is not
// available here. Own code written from the app's callers in ads/Admob: there is no ad network, so
// banner and interstitial loads fail.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Full-screen ad. loadAd never gets an ad: the listener is told onAdFailedToLoad on the main
 * looper, and isLoaded stays false.
 */
public class InterstitialAd {

    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /**
     * Nothing to show, since no ad ever loads.
     */
    public void show() {
    }
}
