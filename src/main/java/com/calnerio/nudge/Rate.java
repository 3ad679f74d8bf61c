package com.calnerio.nudge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Asks the player now and then to rate the game in the store. */
public class Rate {

    /** The prompt shows at every this many calls of rateWithCounter, until the player has rated. */
    static final int EVERY_X_CALLS = 5;

    /** Counts a call and shows the rating prompt at every EVERY_X_CALLS; true when it showed. */
    public static boolean rateWithCounter(final Activity activity) {
        final SingleScore store = new SingleScore(activity);
        // Once the player has rated, the counter stops and the prompt never shows again.
        if (store.load_localscore_simple("rated") == 1) return false;
        // A missing counter reads as 0, so the first prompt comes on the fifth call, then the
        // tenth, and so on.
        int count = store.load_localscore_simple("rate_counter") + 1;
        store.save_localscore_simple(count, "rate_counter");
        if (count % EVERY_X_CALLS != 0) return false;

        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button marks the game as rated. "Later" leaves the
                        // counter running.
                        store.save_localscore_simple(1, "rated");
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .show();
        return true;
    }
}
