// Stand-in for the StartApp ad SDK (com.startapp), which is not available here. Own code written
// from the app's callers in ads/StartApp: only what they call, with no ad behind it.
package com.startapp.android.publish.ads.banner;

import android.view.View;

public interface BannerListener {

    void onReceiveAd(View view);

    void onFailedToReceiveAd(View view);

    void onClick(View view);
}
