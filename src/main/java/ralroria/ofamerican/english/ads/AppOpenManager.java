/*
 * Tracks the activity in front through activity callbacks, and on every process ON_START loads a
 * new interstitial for that activity. The ad listener shows the ad once it loads and clears
 * isShowingAd when it closes, so a foreground event while an ad is on screen starts no new load.
 */
package ralroria.ofamerican.english.ads;

import ralroria.ofamerican.english.R;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * App-open ad: each time the app comes to the foreground (AppOpenManager_LifecycleAdapter calls
 * onStart) a full-screen ad is requested over the current activity, and shown only if it loads.
 * Nothing waits for it, so no screen is held up.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private Activity currentActivity;
    /**
     * True from show() until onAdClosed; onStart returns early while it is set.
     */
    private boolean isShowingAd = false;

    public AppOpenManager(Application application) {
        application.registerActivityLifecycleCallbacks(this);
        // Both registrations are needed: without the activity callbacks currentActivity stays null
        // and onStart returns every time.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onStart() {
        final Activity activity = currentActivity;
        // On the first start no activity may have been reported yet, and then nothing is loaded.
        if (activity == null || isShowingAd) {
            return;
        }
        final InterstitialAd appOpenAd = new InterstitialAd(activity);
        appOpenAd.setAdUnitId(activity.getResources().getString(R.string.ads_fullsreen_1));
        appOpenAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Shown only while the screen it was asked for is still in front.
                if (activity == currentActivity && appOpenAd.isLoaded()) {
                    isShowingAd = true;
                    appOpenAd.show();
                }
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                isShowingAd = false;
            }
        });
        appOpenAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the tracked one, so destroying a background
        // activity keeps the current reference.
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }
}
