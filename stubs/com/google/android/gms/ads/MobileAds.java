/*
 * Stand-in for the Google Mobile Ads SDK, which no package registry here serves: it is not the
 * real SDK and reaches no ad network.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /** The real SDK starts here; the stand-in has nothing to start. */
    public static void initialize(Context context, String applicationId) {
    }
}
