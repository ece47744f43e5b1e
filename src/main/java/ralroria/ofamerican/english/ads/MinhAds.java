/*
 * Shows in-app ads served through AdMinhRequest and is the last step of the fallback chain used by
 * FbAds. The banner reserves a 50dp strip at the bottom and asks AdMinhRequest for a banner model
 * tagged with the app's package. When the model arrives, an image is loaded into the strip. A tap
 * reports the click and then opens either a web address or a store listing. The full-screen ad is
 * handled by starting InterstitialActivity. Neither path falls back further.
 */
package ralroria.ofamerican.english.ads;

import ralroria.ofamerican.english.AdMinh.AdMinhListener;
import ralroria.ofamerican.english.AdMinh.AdMinhRequest;
import ralroria.ofamerican.english.AdMinh.AdMinhView;
import ralroria.ofamerican.english.AdMinh.AdModel;
import ralroria.ofamerican.english.AdMinh.InterstitialActivity;
import ralroria.ofamerican.english.model.AdsInterator;
import ralroria.ofamerican.english.model.entity.Ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Picasso;

public class MinhAds {
    private Context context;

    AdsInterator adsInterator;

    AdMinhRequest adMinhRequest;

    Ads ads;

    public MinhAds(Context context) {
        this.context = context;
        adsInterator = new AdsInterator(context);
        adMinhRequest = new AdMinhRequest(context);
    }

    //Footer Banner
    public void BannerFooter(final String id, final RelativeLayout rlWrapper, final RelativeLayout rlContent) {
        // The id given here is handed to AdMinhView as is.
        final AdMinhView adView = new AdMinhView(context, id);
        // Height is 50dp in pixels, matching the content margin set once an ad loads; at density
        // 2.0 that is 100 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            (int) (50f * context.getResources().getDisplayMetrics().density));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        adView.setLayoutParams(params);
        rlWrapper.addView(adView);
        final AdModel model = new AdModel();
        // The request names this app's package and asks for a banner-type ad.
        model.setId("ralroria.ofamerican.english");
        model.setType("banner");

        adMinhRequest.AdLoad(model, new AdMinhListener() {
            @Override
            public void onError() {
                // On error only the banner is hidden; the content keeps the full-size params set
                // before this fallback ran.
                adView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(final AdModel adModel) {
                final ImageView imageView = new ImageView(context);
                final RelativeLayout.LayoutParams params_img = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params_img.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageView.setLayoutParams(params_img);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Picasso fetches the image asynchronously, so the banner becomes visible before
                // the picture appears.
                Picasso.with(context)
                    .load(adModel.getUrl())
                    .into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    // The click is reported to AdMinhRequest before leaving the app.
                    adMinhRequest.AdClick(adModel);
                    // For type "web", get_package is parsed as a full URI. Otherwise it is treated
                    // as a package name, so "com.example.app" opens the listing ending in
                    // details?id=com.example.app.
                    if (adModel.getType().equals("web")) {
                        Uri uri = Uri.parse(adModel.get_package());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    } else {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + adModel.get_package());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }
                    }
                });
            adView.addView(imageView);
            adView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams rlContentParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
            // Same 50dp as the banner height, so the content ends where the banner begins.
            rlContentParam.setMargins(0, 0, 0, (int)(50f * context.getResources().getDisplayMetrics().density));
            rlContent.setLayoutParams(rlContentParam);
            }

            @Override
            public void onAdClicked() {
            }
        });
    }

    //Full Screen
    public void FullScreen() {
        // The intent is started from the context given to the constructor, with no flags added.
        Intent intent = new Intent(context, InterstitialActivity.class);
        context.startActivity(intent);
    }
}
