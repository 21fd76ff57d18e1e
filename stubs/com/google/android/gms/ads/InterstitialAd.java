// Stand-in for Google Mobile Ads interstitial (com.google.android.gms.ads.InterstitialAd); no real ads are served.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private String adUnitId = "";
    private AdListener listener;
    private boolean loaded, shown;

    public InterstitialAd(Context context) { }

    public void setAdUnitId(String id) { adUnitId = id == null ? "" : id; }

    public void setAdListener(AdListener l) { listener = l; }

    /** Result is posted to the main looper, so a listener set right after this call receives it. */
    public void loadAd(AdRequest request) {
        main.post(() -> {
            if (adUnitId.isEmpty()) {
                if (listener != null) listener.onAdFailedToLoad(1); // ERROR_CODE_INVALID_REQUEST
            } else {
                loaded = true;
                if (listener != null) listener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() { return loaded && !shown; }

    /** When loaded: marks the ad shown and reports it closed. */
    public void show() {
        if (!isLoaded()) return;
        shown = true;
        if (listener != null) listener.onAdClosed();
    }
}
