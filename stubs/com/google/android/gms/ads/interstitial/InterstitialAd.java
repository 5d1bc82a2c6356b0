// Stand-in for the Google Mobile Ads SDK (ad service): a load always delivers a placeholder
// interstitial on the main thread; show opens a plain dialog and reports shown, its Visit button
// reports a click, closing it reports dismissed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {
    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Interstitial ad (stand-in)")
                .setPositiveButton("Close", null)
                .setNeutralButton("Visit", (d, which) -> {
                    if (callback != null) {
                        callback.onAdClicked();
                    }
                })
                .setOnDismissListener(d -> {
                    if (callback != null) {
                        callback.onAdDismissedFullScreenContent();
                    }
                })
                .show();
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
    }
}
