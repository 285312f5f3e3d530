// Stand-in for Google Mobile Ads: a plain stand-in that never serves an ad, own code written for this app.
package com.google.android.gms.ads;

/** Told when a full-screen ad closes; never called here, as no ad is shown. */
public class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }
}
