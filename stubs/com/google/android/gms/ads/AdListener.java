// Stand-in for Google Mobile Ads listener (com.google.android.gms.ads.AdListener).
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() { }
    public void onAdClosed() { }
    public void onAdFailedToLoad(int errorCode) { }
}
