// Stand-in for the TopOn (AnyThink) ad SDK (ad service): a load always succeeds on the main thread;
// show opens a plain dialog and reports shown, its Visit button reports a click, closing it reports
// closed.
package com.anythink.interstitial.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;

public class ATInterstitial {
    private ATInterstitialListener listener;
    private boolean ready;

    public ATInterstitial(Context context, String placementId) {
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            listener.onInterstitialAdLoaded();
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public void show(Activity activity) {
        ready = false;
        ATAdInfo info = new ATAdInfo();
        new AlertDialog.Builder(activity)
                .setMessage("Interstitial ad (stand-in)")
                .setPositiveButton("Close", null)
                .setNeutralButton("Visit", (d, which) -> listener.onInterstitialAdClicked(info))
                .setOnDismissListener(d -> listener.onInterstitialAdClose(info))
                .show();
        listener.onInterstitialAdShow(info);
    }
}
