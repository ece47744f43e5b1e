/*
 * Wraps Admob to show ads and to turn ads off once the user sits through one. Ad flags come from
 * AdsInterator: the footer banner is shown only when those flags allow it, and closing a
 * full-screen ad or earning a rewarded-video reward clears the video and banner flags and passes
 * them back through DisableAds, so later banner calls return early.
 */
package ralroria.ofamerican.english.utils;

import ralroria.ofamerican.english.R;
import ralroria.ofamerican.english.ads.Admob;
import ralroria.ofamerican.english.model.AdsInterator;
import ralroria.ofamerican.english.model.entity.Ads;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class BaseSettup {
    /**
     * Holds the last Ads record read; each method re-reads it before use rather than trusting this
     * copy.
     */
    Ads ads;
    AdsInterator adsInterator;
    Context context;
    Admob admob;

    public BaseSettup(Context context) {
        this.context = context;
        this.adsInterator = new AdsInterator(context);
        this.admob = new Admob(context);
    }

    public void SetAdsBannerFooter(String id, RelativeLayout layout_main, RelativeLayout layout_footer) {
        this.ads = adsInterator.GetAds();
        // The banner appears only when open_app is at least 1 and open_banner_footer equals
        // exactly 1; any other value skips it.
        if (this.ads.getOpen_app() < 1 || this.ads.getOpen_banner_footer() != 1) {
            return;
        }
        admob.BannerFooter(id, layout_main, layout_footer);
    }

    public void SetAdsFullScreen(String id) {
        admob.VideoAds(id, new Admob.Listener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                // Re-reading here bases the update on the current stored flags, not on the value
                // from a possibly earlier banner call.
                ads = adsInterator.GetAds();
                ads.setOpen_video(0);
                ads.setOpen_banner_footer(0);
                adsInterator.DisableAds(ads);
                Toast.makeText(context, "Disable Ads Success", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdFailedToLoad() {

            }

            @Override
            public void onRewarded() {

            }
        });
    }

    public void SetRewardedVideo() {
        // The ad unit id comes from the ads_video_1 string resource rather than from a caller.
        admob.SetRewardedVideo(context.getResources().getString(R.string.ads_video_1), new Admob.Listener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                // Closing the rewarded video without a reward leaves the ad flags unchanged.
                Toast.makeText(context, "Close Ads", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdFailedToLoad() {

            }

            @Override
            public void onRewarded() {
                // Ads are disabled only when the reward callback fires, unlike SetAdsFullScreen,
                // which disables them on close.
                ads = adsInterator.GetAds();
                ads.setOpen_video(0);
                ads.setOpen_banner_footer(0);
                adsInterator.DisableAds(ads);
                Toast.makeText(context, "Disable Ads Success", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
