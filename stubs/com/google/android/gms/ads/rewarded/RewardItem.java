// Google Mobile Ads SDK stand-in (not served).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
