// Stand-in for the StartApp ad SDK (com.startapp), which is not available here. Own code written
// from the app's callers in ads/StartApp: only what they call, with no ad behind it.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
