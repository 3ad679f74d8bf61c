/*
 * Stand-in for the Google Mobile Ads SDK, which no package registry here serves: it is not the
 * real SDK.
 */
package com.google.android.gms.ads;

/** Hears what happens to an ad. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
