package com.calnerio.nudge;

import android.content.Context;
import android.content.SharedPreferences;

/** Whole numbers kept on the device by key, such as scores and unlocked levels. */
public class SingleScore {

    private final SharedPreferences preferences;

    public SingleScore(Context context) {
        // One file holds every key, so leaderboard ids share it with Rate's "rated" and
        // "rate_counter".
        preferences = context.getSharedPreferences("scores", Context.MODE_PRIVATE);
    }

    public void save_localscore_simple(int value, String key) {
        // apply writes in the background; reads in this process see the new value at once.
        preferences.edit().putInt(key, value).apply();
    }

    /** The value kept under key, or 0 when none is. */
    public int load_localscore_simple(String key) {
        return preferences.getInt(key, 0);
    }
}
