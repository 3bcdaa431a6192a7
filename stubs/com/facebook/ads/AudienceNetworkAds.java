// Stand-in for Facebook's Audience Network (no ad service is reachable here): nothing to set up.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
