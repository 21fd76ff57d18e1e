package me.norvedor.tunnelcat.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import app.text.StringTable;

public class AdsActivity extends Activity {
    private static final String TAG = AdsActivity.class.getName();

    static String getTag() {
        return TAG;
    }

    public static void showInterstitialAd(final Context context) {
        Log.d(TAG, StringTable.decodeString(137));
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(StringTable.decodeString(138));
        interstitialAd.loadAd(new AdRequest.Builder().build());
        interstitialAd.setAdListener(
                new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        if (interstitialAd.isLoaded()) {
                            Log.d(getTag(), StringTable.decodeString(172));
                            interstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        Toast.makeText(context, StringTable.decodeString(173), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onAdFailedToLoad(final int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Toast.makeText(context, StringTable.decodeString(174), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void showAdThenFinish() {
        showInterstitialAd(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Toast.makeText(this, StringTable.decodeString(136),
                Toast.LENGTH_LONG).show();
        new Handler().postDelayed(this::showAdThenFinish, 3000);
        finish();
    }
}
