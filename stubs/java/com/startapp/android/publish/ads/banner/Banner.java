// Stand-in for the StartApp ad SDK (com.startapp), which is not available here. Own code written
// from the app's callers in ads/StartApp: only what they call, with no ad behind it.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.view.View;

/**
 * Banner view. It never receives an ad and calls no listener.
 */
public class Banner extends View {

    public Banner(Context context) {
        super(context);
    }

    public void setBannerListener(BannerListener bannerListener) {
    }
}
