/* Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members the app calls. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * Serves no ad, so loadAd fails and isLoaded stays false, unless a test has called
 * setAdAvailableForTests(true); then an ad loads, and show opens it, gives the reward and closes it.
 */
public class RewardedAd {
    private static boolean adAvailable = false;
    private boolean loaded = false;

    public RewardedAd(Context context, String adUnitId) {
    }

    public static void setAdAvailableForTests(boolean available) {
        adAvailable = available;
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        loaded = adAvailable;
        if (loaded) {
            callback.onRewardedAdLoaded();
        } else {
            callback.onRewardedAdFailedToLoad(new LoadAdError());
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        loaded = false;
        // All three callbacks run at once with no ad shown, unlike the SDK.
        callback.onRewardedAdOpened();
        callback.onUserEarnedReward(new RewardItem() { });
        callback.onRewardedAdClosed();
    }
}
