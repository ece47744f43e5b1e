/*
 * Loads Audience Network banners and interstitials, passing to MinhAds when either reports an
 * error. The constructor builds an AdsInterator from the context. BannerFooter stores that
 * interator's GetAds result in the ads field each time it runs. A banner reserves its space with a
 * fixed bottom margin on rlContent instead of an ABOVE rule, so it needs no view id. Each call
 * creates a fresh ad object and registers its listener before loadAd.
 */
package ralroria.ofamerican.english.ads;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.model.AdsInterator;
import ralroria.ofamerican.english.model.entity.Ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FbAds {
    private Context context;

    AdsInterator adsInterator;

    Ads ads;

    public FbAds(Context context) {
        this.context = context;
        adsInterator = new AdsInterator(context);
    }

    public static abstract class ListenerBanner {
        public abstract void onAdLoaded();

        public abstract void onAdFailed();
    }
    //Footer Banner
    public void BannerFooter(String id, final RelativeLayout rlWrapper, final RelativeLayout rlContent) {
        // Refreshed on every banner call, so the field holds the latest value read.
        ads = adsInterator.GetAds();
        // The fixed 50dp height matches the bottom margin applied to the content when the ad
        // loads.
        final AdView adView = new AdView(context, id, AdSize.BANNER_HEIGHT_50);
        final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(params);
        rlWrapper.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                adView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams rlContentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // Converts 50dp to pixels, truncating. At density 3.0 the margin is 150 px; at
                // 2.75, 137.5 becomes 137.
                rlContentParam.setMargins(0, 0, 0, (int)(50f * context.getResources().getDisplayMetrics().density));
                rlContent.setLayoutParams(rlContentParam);
            }
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError error) {
                adView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams rlContentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // Clears the margin so the content fills the wrapper while the next fallback
                // loads.
                rlContent.setLayoutParams(rlContentParam);

                // MinhAds adds its own view to the same wrapper; this AdView stays there as GONE.
                new MinhAds(context).BannerFooter("", rlWrapper, rlContent);
            }

            @Override
            public void onLoggingImpression(final Ad ad) {
            }
        });
        // Loading starts only after the listener is attached, so no callback is missed.
        adView.loadAd();
    }

    //Full Screen
    public void FullScreen() {
        // The unit id comes from resources, and the ad is shown the moment it loads.
        final InterstitialAd interstitialAd = new InterstitialAd(context, context.getResources().getString(R.string.ads_fb_fullsreen_1));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(final Ad ad) {
            }

            @Override
            public void onAdLoaded(final Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(final Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(final Ad ad) {

            }

            @Override
            public void onError(final Ad ad, final AdError adError) {
                // Falls back to MinhAds.FullScreen, which opens InterstitialActivity.
                new MinhAds(context).FullScreen();
            }

            @Override
            public void onLoggingImpression(final Ad ad) {
            }
        });
        interstitialAd.loadAd();
    }
}
