/*
 * Fetches a Java properties file from the server on a background thread and answers the app's ad
 * and version rules from it. The loaded set replaces the old one in a single volatile write, so
 * readers on any thread see either the old or the full new set.
 */
package com.rentetia.bluevpn.logic;

import android.content.Context;

import com.rentetia.bluevpn.R;

import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

// Properties on the server; until they are in, numbers read 0 and flags false.
public class RemoteConfigReceiver {
    private final Context context;
    private volatile Properties config = new Properties();

    public RemoteConfigReceiver(Context context) {
        this.context = context;
    }

    public void LoadStream() {
        new Thread(() -> {
            Properties loaded = new Properties();
            try (InputStream stream = new URL(context.getString(R.string.server_url) + "config").openStream()) {
                loaded.load(stream);
                config = loaded;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    public int LeastVersion() {
        // A value that is not an integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(config.getProperty("LeastVersion", "0"));
    }

    public boolean AdOnTryToConnect() {
        // Only the text true, in any letter case, gives true.
        return Boolean.parseBoolean(config.getProperty("AdOnTryToConnect"));
    }

    public int IncreaseAdOnTime() {
        return Integer.parseInt(config.getProperty("IncreaseAdOnTime", "0"));
    }

    public boolean ForceAdOnTryToConnect() {
        return Boolean.parseBoolean(config.getProperty("ForceAdOnTryToConnect"));
    }

    public boolean AdOnDisconnected() {
        return Boolean.parseBoolean(config.getProperty("AdOnDisconnected"));
    }
}
