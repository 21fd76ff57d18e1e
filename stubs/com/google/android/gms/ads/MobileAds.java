// Stand-in for Google Mobile Ads SDK entry point (com.google.android.gms.ads.MobileAds).
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /** The ad service itself is not rebuilt. */
    public static void initialize(Context context, String id) { }
}
