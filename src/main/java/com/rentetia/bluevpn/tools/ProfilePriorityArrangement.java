/*
 * Orders profiles so that the chosen country's are tried first, handing only the profile parts to
 * the listener before Shuffle returns.
 */
package com.rentetia.bluevpn.tools;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProfilePriorityArrangement {
    private final interfaces.ResultListener listener;

    public ProfilePriorityArrangement(Context context, interfaces.ResultListener listener) {
        this.listener = listener;
    }

    // The country's profiles first, each group in random order.
    public void Shuffle(String[] profiles, String country) {
        List<String> first = new ArrayList<>(), rest = new ArrayList<>();
        for (String entry : profiles) {
            // Only the first comma splits, so profiles may hold commas; lines without one are
            // dropped.
            int comma = entry.indexOf(',');
            if (comma < 0)
                continue;
            (entry.substring(0, comma).equals(country) ? first : rest).add(entry.substring(comma + 1));
        }
        Collections.shuffle(first);
        Collections.shuffle(rest);
        // For Japan,a and Canada,b with country Canada the result is [b, a].
        first.addAll(rest);
        listener.Done(first);
    }
}
