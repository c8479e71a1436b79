/*
 * Keeps small app state in the private settings preferences: a reward flag, the chosen country, a
 * counter, a developer flag and the saved server lists. Writes use apply, so readers see them at
 * once and the disk catches up later.
 */
package com.rentetia.bluevpn.data;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings {
    private final SharedPreferences preferences;

    public Settings(Context context) {
        // The same name always gives the same store, so every Settings instance sees the others'
        // writes.
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean getUnlimitedConnectionTime() {
        return preferences.getBoolean("unlimited", false);
    }

    public void writeUnlimitedConnectionTime(boolean unlimited) {
        preferences.edit().putBoolean("unlimited", unlimited).apply();
    }

    public String getSelectedCountry() {
        return preferences.getString("country", "");
    }

    public void writeSelectedCountry(String country) {
        preferences.edit().putString("country", country).apply();
    }

    public int getHowManyTimes() {
        return preferences.getInt("times", 0);
    }

    public void writeHowManyTimes() {
        // Takes no value: it stores the read count plus one, so 0 becomes 1 on the first call.
        preferences.edit().putInt("times", getHowManyTimes() + 1).apply();
    }

    public boolean getIsDeveloper() {
        return preferences.getBoolean("is_developer", false);
    }

    public String getCountries() {
        return preferences.getString("countries", "");
    }

    public String getProfiles() {
        return preferences.getString("profiles", "");
    }

    public void writeServers(String profiles, String countries) {
        // One edit, so both lists change together.
        preferences.edit().putString("profiles", profiles).putString("countries", countries).apply();
    }
}
