// Stand-in for Google Mobile Ads: a plain stand-in that never serves an ad, own code written for this app.
package com.google.android.gms.ads;

/** Why no ad was loaded. */
public class LoadAdError {
    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
