// Stand-in for the rewarded video part of the Google Mobile Ads SDK (com.google.android.gms.ads.reward,
// play-services-ads), which is not available here. Own code written from the app's callers in
// ads/Admob: a rewarded video always loads and, when shown, grants its reward and closes.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {

    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoCompleted();
}
