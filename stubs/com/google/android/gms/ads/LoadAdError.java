// Stand-in for Google Mobile Ads: why an ad did not load. Every load fails here, as no ad service
// is reachable.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
