/*
 * Gets the server list, saves it in Settings and reports progress to a FileReaderListener.
 * LoadStream reads the server copy or the bundled asset on a worker thread and passes the parsed
 * lists to the main thread to store. The other methods read that store: one reports it empty now,
 * one reports it empty five seconds later, and one hands out its lines.
 */
package com.rentetia.bluevpn.tools;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.rentetia.bluevpn.R;
import com.rentetia.bluevpn.data.Settings;

import java.io.*;
import java.net.URL;
import java.util.*;

public class ProfilePrepare {
    private final Context context;
    private final interfaces.FileReaderListener listener;
    private final Settings settings;
    private final Handler main = new Handler(Looper.getMainLooper());

    public ProfilePrepare(Context context, interfaces.FileReaderListener listener) {
        this.context = context;
        this.listener = listener;
        settings = new Settings(context);
    }

    // Reads and keeps the "country,profile" lines; a failed read keeps what was stored.
    public void LoadStream(enums.StreamJob job) {
        new Thread(() -> {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(job == enums.StreamJob.DOWNLOAD
                    ? new URL(context.getString(R.string.server_url) + "servers").openStream()
                    : context.getAssets().open("servers")))) {
                // Reached only once the stream has opened, and called from the worker thread.
                listener.OVPNFileDecrypting();
                List<String> profiles = new ArrayList<>();
                // Keeps first-seen order without repeats: lines Canada,a then Japan,b then
                // Canada,c give Canada|Japan.
                Set<String> countries = new LinkedHashSet<>();
                for (String line; (line = reader.readLine()) != null; )
                    if (line.contains(",")) {
                        profiles.add(line.trim());
                        countries.add(line.trim().split(",")[0]);
                    }
                // Kept on the main thread, after the start's check for stored profiles.
                main.post(() -> {
                    settings.writeServers(TextUtils.join("\n", profiles), TextUtils.join("|", countries));
                    listener.OVPNFileDownloadFinish();
                });
            } catch (IOException e) {
                // The listener is not told; the empty-store checks are what notice.
                e.printStackTrace();
            }
        }).start();
    }

    public void CheckLoadFromSharedPreferences() {
        if (settings.getProfiles().isEmpty())
            listener.OVPNFileNotLoadedYet();
    }

    public void LoadFromSharedPreferences() {
        // An empty store yields one empty string, not an empty array.
        listener.OnOVPNFileReaderResult(settings.getProfiles().split("\n"));
    }

    public void TimeOutNotifier() {
        main.postDelayed(() -> {
            if (settings.getProfiles().isEmpty())
                listener.OVPNFileTimeout();
        }, 5000);
    }
}
