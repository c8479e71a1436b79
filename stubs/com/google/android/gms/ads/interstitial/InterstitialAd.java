// Google Mobile Ads SDK stand-in (not served). It loads at once and shows as a dialog.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        // Always succeeds at once here; the SDK loads asynchronously.
        callback.onAdLoaded(new InterstitialAd());
    }

    public void show(Activity activity) {
        new AlertDialog.Builder(activity).setMessage("Interstitial ad").show();
    }
}
