/*
 * Loads and shows the app's native, interstitial and rewarded ads for MainActivity, each under its
 * own suffix of one ad unit prefix. InterstitialAdInitializer must run before
 * InterstitialAdLoader, because the loader passes the callback the initializer builds. Loaded ads
 * wait in fields, are shown at most once and are then replaced by a new load; a rewarded ad that
 * pays out turns on unlimited connection time in the activity's settings.
 */
package com.rentetia.bluevpn.google;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.rentetia.bluevpn.ui.MainActivity;

public class AdGenerator {
    private static final String AD_UNIT = "ca-app-pub-3940256099942544/"; // Google's sample ad units
    private final MainActivity activity;
    private final AdRequest adRequest = new AdRequest.Builder().build();
    private InterstitialAdLoadCallback interstitialAdLoadCallback;
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;

    public AdGenerator(MainActivity activity) {
        this.activity = activity;
    }

    public void NativeAdFiller(TemplateView templateView) {
        // The loaded ad goes straight into the given view; nothing here keeps it.
        new AdLoader.Builder(activity, AD_UNIT + "2247696110").forNativeAd(templateView::setNativeAd).build().loadAd(adRequest);
    }

    public void InterstitialAdInitializer() {
        interstitialAdLoadCallback = new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        };
    }

    public void InterstitialAdLoader() {
        InterstitialAd.load(activity, AD_UNIT + "1033173712", adRequest, interstitialAdLoadCallback);
    }

    public void RewardedAdInitializer() {
        RewardedAd.load(activity, AD_UNIT + "5224354917", adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
            }
        });
    }

    public void ShowRewardedAd() {
        if (rewardedAd == null)
            return;
        rewardedAd.show(activity, rewardItem -> activity.settings.writeUnlimitedConnectionTime(true));
        // Cleared right after show so the same ad never shows twice.
        rewardedAd = null;
        RewardedAdInitializer();
    }

    public void ShowInterstitialAd() {
        // The null check, show and reload all run in the posted task, so callers on any thread may
        // use this.
        activity.runOnUiThread(() -> {
            if (interstitialAd == null)
                return;
            interstitialAd.show(activity);
            interstitialAd = null;
            InterstitialAdLoader();
        });
    }
}
