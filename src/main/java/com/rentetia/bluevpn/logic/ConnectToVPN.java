/*
 * Runs one VPN session through OpenVpnEngine and reports to the listener. Call initialize first,
 * then StartConnection, which asks for the system VPN permission and starts the engine once it is
 * granted. Each start schedules TimeUP after one hour and SecondTimeOut after ten on the main
 * thread; stopVpn cancels both.
 */
package com.rentetia.bluevpn.logic;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Handler;
import android.os.Looper;

import com.rentetia.bluevpn.tools.interfaces;

import openvpn.OpenVpnEngine;

public class ConnectToVPN {
    /**
     * Milliseconds, as postDelayed takes them: 3,600,000 ms is one hour.
     */
    private static final long FREE_TIME = 3600000;
    private final Activity activity;
    private final interfaces.OpenVPNListener listener;
    private final Handler timeLimits = new Handler(Looper.getMainLooper());
    private String config;

    public ConnectToVPN(Activity activity, interfaces.OpenVPNListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void initialize() {
        OpenVpnEngine.setListener(listener::onNewState);
    }

    public boolean isServiceRunning() {
        if (OpenVpnEngine.isRunning())
            listener.onNewState(OpenVpnEngine.getState());
        return OpenVpnEngine.isRunning();
    }

    public void StartConnection(String config) {
        this.config = config;
        listener.onAdToShow();
        Intent consent = VpnService.prepare(activity);
        // prepare gives null when permission is already held; the grant path then runs directly
        // with request 0 and RESULT_OK.
        if (consent != null)
            activity.startActivityForResult(consent, 0);
        else
            OnActivityResult(0, Activity.RESULT_OK, null);
    }

    public void OnActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 0 || resultCode != Activity.RESULT_OK)
            return;
        OpenVpnEngine.start(config);
        timeLimits.postDelayed(listener::TimeUP, FREE_TIME);
        timeLimits.postDelayed(listener::SecondTimeOut, 10 * FREE_TIME);
    }

    public void stopVpn() {
        timeLimits.removeCallbacksAndMessages(null);
        OpenVpnEngine.stop();
    }
}
