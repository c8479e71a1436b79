// Google Mobile Ads SDK stand-in (not served). A native ad loads at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private NativeAd.OnNativeAdLoadedListener listener;

    public void loadAd(AdRequest adRequest) {
        // Calls back at once here; the SDK loads asynchronously and may fail.
        listener.onNativeAdLoaded(new NativeAd());
    }

    public static class Builder {
        private final AdLoader loader = new AdLoader();

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            loader.listener = listener;
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }
}
