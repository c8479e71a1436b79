/*
 * Makes a plain-text share intent carrying the app's store link. Initialize must run before
 * InitializeShareAppIntent, which fills the intent Initialize created; before both,
 * getShareAppIntent returns null.
 */
package com.rentetia.bluevpn.tools;

import android.content.Context;
import android.content.Intent;

public class Intents {
    private final Context context;
    private Intent shareAppIntent;

    public Intents(Context context) {
        this.context = context;
    }

    public void Initialize() {
        shareAppIntent = new Intent(Intent.ACTION_SEND);
    }

    public void InitializeShareAppIntent() {
        shareAppIntent.setType("text/plain");
        shareAppIntent.putExtra(Intent.EXTRA_TEXT, "A free VPN for you: https://play.google.com/store/apps/details?id=" + context.getPackageName());
    }

    public Intent getShareAppIntent() {
        return shareAppIntent;
    }
}
