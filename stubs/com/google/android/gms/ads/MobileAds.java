// Stand-in for the ad service's SDK: it loads and shows no ads, so the app runs without it.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationCode) {
    }
}
