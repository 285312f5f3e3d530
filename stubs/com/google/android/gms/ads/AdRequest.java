// Stand-in for Google Mobile Ads: a plain stand-in that never serves an ad, own code written for this app.
package com.google.android.gms.ads;

/** A request for an ad; carries nothing. */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
