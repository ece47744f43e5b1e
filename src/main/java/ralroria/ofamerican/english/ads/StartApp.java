/*
 * Shows StartApp banners pinned to the bottom of a RelativeLayout, each hidden until an ad is
 * received. The constructor initialises the SDK with the startapp_id resource every time an
 * instance is made and creates a StartAppAd held in a field. BannerFooter also lays rlContent out
 * above the received banner. BannerFooterView only toggles the banner's visibility. Both are ends
 * of a fallback chain from Admob: a failure just hides the banner.
 */
package ralroria.ofamerican.english.ads;

import ralroria.ofamerican.english.R;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

public class StartApp {

    private Context context;
    private StartAppAd startAppAd;

    public StartApp(Context context) {
        this.context = context;
        StartAppSDK.init(context, context.getResources().getString(R.string.startapp_id), true);
        startAppAd = new StartAppAd(context);
    }

    /**
     * Adds a wrap-content banner centred at the bottom of rlMain; once it is received, rlContent
     * is resized to sit above it.
     */
    public void BannerFooter(final RelativeLayout rlMain, final RelativeLayout rlContent) {

        final Banner startAppBanner = new Banner(context);
        // The ABOVE rule in onReceiveAd refers to this id to position the content.
        startAppBanner.setId(R.id.adView);
        startAppBanner.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlMain.addView(startAppBanner, params);
        startAppBanner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {

                startAppBanner.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams rlContentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // Content fills rlMain except for the strip under the banner.
                rlContentParam.addRule(RelativeLayout.ABOVE, startAppBanner.getId());
                rlContent.setLayoutParams(rlContentParam);
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                // Failure only hides the banner; rlContent keeps whatever params it already had.
                startAppBanner.setVisibility(View.GONE);
            }

            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Same bottom banner without touching any content view, used by Admob.BannerFooterView after
     * its own banner fails.
     */
    public void BannerFooterView(final RelativeLayout rlMain) {

        final Banner startAppBanner = new Banner(context);
        startAppBanner.setId(R.id.adView);
        startAppBanner.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlMain.addView(startAppBanner, params);
        startAppBanner.setBannerListener(new BannerListener() {
            @Override
            public void onReceiveAd(View view) {

                startAppBanner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailedToReceiveAd(View view) {
                startAppBanner.setVisibility(View.GONE);
            }

            @Override
            public void onClick(View view) {

            }
        });
    }
}
