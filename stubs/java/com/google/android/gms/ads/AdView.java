// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads, play-services-ads), which is not
// available here. Own code written from the app's callers in ads/Admob: there is no ad network, so
// banner and interstitial loads fail.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Banner view. loadAd never gets an ad: the listener set at the time the main looper runs the
 * result is told onAdFailedToLoad, so the caller's fallback takes over.
 */
public class AdView extends View {

    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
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
}
