/*
 * Loads Google Mobile Ads banners, interstitials and rewarded videos into caller-supplied layouts,
 * and on a load failure hands the same slot to another ad network. The footer banner falls back to
 * FbAds, which in turn falls back to MinhAds. The view-only banner falls back to StartApp, and the
 * interstitial falls back to FbAds.FullScreen and then MinhAds.FullScreen. Each call builds its
 * own ad object, so calls share only the context. Full-screen results reach the caller through the
 * nested Listener.
 */
package ralroria.ofamerican.english.ads;

import ralroria.ofamerican.english.R;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class Admob {

    /**
     * Used to build every ad view and is passed on to each fallback network object, so it must be
     * able to host views.
     */
    private Context context;

    public Admob(Context context) {
        this.context = context;
    }

    /**
     * Callbacks for full-screen ads. VideoAds calls onAdLoaded after asking the ad to show, and
     * also calls onAdFailedToLoad and onAdClosed. SetRewardedVideo calls only onAdClosed and
     * onRewarded.
     */
    public static abstract class Listener {
        public abstract void onAdLoaded();

        public abstract void onAdFailedToLoad();

        public abstract void onAdClosed();

        public abstract void onRewarded();
    }

    //Footer Banner
    public void BannerFooter(final String id, final RelativeLayout rlWrapper, final RelativeLayout rlContent) {
        // Adds a smart banner at the bottom of rlWrapper. Once it loads, rlContent is laid out
        // above it; on failure the slot goes to the FbAds banner.
        final AdView adView = new AdView(context);
        // The ABOVE rule in onAdLoaded looks up this id to place the content over the banner.
        adView.setId(R.id.adView);
        // GONE keeps the banner from taking space until an ad actually arrives.
        adView.setVisibility(View.GONE);
        adView.setAdUnitId(id);
        adView.setAdSize(AdSize.SMART_BANNER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(params);
        rlWrapper.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                adView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams rlContentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // Content fills the wrapper except for the strip the loaded banner occupies.
                rlContentParam.addRule(RelativeLayout.ABOVE, adView.getId());
                rlContent.setLayoutParams(rlContentParam);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                adView.setVisibility(View.GONE);
                // Fresh params without the ABOVE rule let the content fill the wrapper again. The
                // failed view stays in the wrapper as GONE, and the fallback adds its own view
                // beside it.
                RelativeLayout.LayoutParams rlContentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                rlContent.setLayoutParams(rlContentParam);

                // The fallback uses the ads_fb_1 resource rather than the id passed in here.
                new FbAds(context).BannerFooter(context.getResources().getString(R.string.ads_fb_1), rlWrapper, rlContent);
            }
        });
    }

    /**
     * Same bottom banner as BannerFooter, but no content view is adjusted, so the caller's layout
     * must leave room for it. On failure the slot goes to the StartApp view-only banner.
     */
    public void BannerFooterView(final String id, final RelativeLayout rlWrapper) {
        final AdView adView = new AdView(context);
        adView.setId(R.id.adView);
        adView.setVisibility(View.GONE);
        adView.setAdUnitId(id);
        adView.setAdSize(AdSize.SMART_BANNER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(params);
        rlWrapper.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
                // Constructing StartApp initialises its SDK, so this runs on every failure.
                new StartApp(context).BannerFooterView(rlWrapper);
            }
        });
    }

    //Full Screen
    public void VideoAds(final String id, final Listener listener) {
        // A new interstitial is created per call and shown as soon as it loads, so each call can
        // put one ad on screen.
        final InterstitialAd mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(id);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.i("AdsI", "onAdClosed");
                // Reached only after a shown interstitial is dismissed, so callers can resume
                // their flow here.
                listener.onAdClosed();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.i("AdsI", "onAdLoaded");
                // The ad is shown only when the SDK reports it ready; the listener hears
                // onAdLoaded only in that case.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.i("AdsI", "onAdFailedToLoad");
                // Falls back to FbAds, which does not receive the listener. The listener is told
                // of the failure and gets no further callbacks from the chain.
                listener.onAdFailedToLoad();
                new FbAds(context).FullScreen();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.i("AdsI", "onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.i("AdsI", "onAdLoaded");
            }
        });
    }

    public void SetRewardedVideo(final String id, final Listener listener) {
        // Shows the rewarded video as soon as it loads. Closing it and earning the reward are
        // forwarded to the listener.
        final RewardedVideoAd mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        mRewardedVideoAd.loadAd(id, new AdRequest.Builder().build());
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show();
                }
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                listener.onAdClosed();
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Only the event is forwarded; the reward type and amount in rewardItem are
                // dropped.
                listener.onRewarded();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // A load failure shows a short toast; no other network is tried and the listener
                // gets no callback.
                Toast.makeText(context, "Device no support!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
    }
}
