/*
 * Builds the one RemoteConfigReceiver at process start and keeps it in a static field that tests
 * replace.
 */
package com.rentetia.bluevpn.logic;

import android.app.Application;

public class BlueVPNApplication extends Application {
    public static RemoteConfigReceiver remoteConfigReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        remoteConfigReceiver = new RemoteConfigReceiver(this);
    }
}
