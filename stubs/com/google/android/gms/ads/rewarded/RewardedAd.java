// Google Mobile Ads SDK stand-in (not served). It loads at once; shown, it reports its reward.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        callback.onAdLoaded(new RewardedAd());
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        // Rewards immediately here; the SDK waits until the user earns it.
        listener.onUserEarnedReward(new RewardItem() {
        });
    }
}
