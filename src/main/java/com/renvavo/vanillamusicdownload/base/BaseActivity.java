/*
 * Base screen that turns a finished download into one interstitial ad from either AdMob or
 * AnyThink. Each subclass is registered with the default EventBus only between onResume and
 * onPause, so only resumed screens take part. A sticky DownloadCompleteEvent starts a load on one
 * network. The load callback posts an InterstitialReadyEvent, whose handler stores the ad in the
 * two shared fields and calls showInterstitialAd. That method waits 1500 ms behind a loading
 * dialog, then shows whichever stored ad is present and ready.
 */
package com.renvavo.vanillamusicdownload.base;

import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.renvavo.vanillamusicdownload.Utils.firebase.AdConstants;
import com.renvavo.vanillamusicdownload.Utils.firebase.FirebaseEventLogger;

import java.util.Objects;

import ads.AdConfig;
import ads.AdState;
import ads.InterstitialReadyEvent;
import ads.LoadingDialog;
import app.common.RemoteConfig;
import app.download.DownloadCompleteEvent;
import logging.AppLog;
import prefs.AdFrequencyStore;
import settings.AppSettings;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Runtime class name, so log lines carry the subclass, for example TimerActivity rather than
     * BaseActivity.
     */
    public final String tag = getClass().getSimpleName();
    /**
     * Set by the AdMob load callback and by the ready event, and cleared when an AdMob load fails.
     */
    public InterstitialAd interstitialAd;
    /**
     * Set here and by the ready event, and cleared when an AnyThink load fails.
     */
    public ATInterstitial atInterstitial;

    public final void loadAdMobAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Throws NullPointerException when no AdMob config is present, before any request is made.
        Objects.requireNonNull(AdConfig.getAdMobConfig());
        String adUnitId = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
        // The load is asynchronous, so this method returns before the ad arrives and the callbacks
        // below run later.
        InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                AppLog.log(tag, "onAdLoaded: ");
                interstitialAd = ad;
                // The content callback is attached before the ad is handed out, so clicks and
                // shows of this ad are logged.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        FirebaseEventLogger.getInstance().logUserClickAd(BaseActivity.this, null, AdConstants.AdPlacement.DOWNLOAD);
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AppLog.log(tag, "The ad was dismissed.");
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        AppLog.log(tag, "The ad failed to show." + adError);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        AppLog.log(tag, "The ad was shown.");
                        // Records the show time for AdMob ads; AnyThink shows are counted through
                        // AdState instead.
                        new AdFrequencyStore(BaseActivity.this).recordShown(System.currentTimeMillis());
                    }
                });
                // Reaches every registered, that is resumed, screen; each one takes the ad into
                // its fields and calls showInterstitialAd.
                EventBus.getDefault().post(new InterstitialReadyEvent(interstitialAd));
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AppLog.log(tag, "onAdFailedToLoad: " + loadAdError);
                interstitialAd = null;
            }
        });
    }

    public final void loadAnyThinkAd() {
        Objects.requireNonNull(AdConfig.getAnyThinkConfig());
        String adUnitId = "YOUR_ANYTHINK_PLACEMENT_ID";
        // Each call builds a new object that replaces any earlier one, and the listener must be
        // set before load is called.
        atInterstitial = new ATInterstitial(this, adUnitId);
        atInterstitial.setAdListener(new ATInterstitialListener() {
            @Override
            public void onInterstitialAdLoaded() {
                AppLog.log(tag, "onInterstitialAdLoaded: ");
                EventBus.getDefault().post(new InterstitialReadyEvent(atInterstitial));
            }

            @Override
            public void onInterstitialAdLoadFail(com.anythink.core.api.AdError adError) {
                // Nulled so the delayed show in showInterstitialAd skips the AnyThink branch.
                atInterstitial = null;
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                AppLog.log(tag, "onInterstitialAdClicked: ");
                FirebaseEventLogger.getInstance().logUserClickAd(BaseActivity.this, entity, AdConstants.AdPlacement.DOWNLOAD);
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                AdState.recordAdShown();
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                AppLog.log(tag, "onInterstitialAdClose: ");
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoError(com.anythink.core.api.AdError adError) {

            }
        });
        atInterstitial.load();
    }

    public void showInterstitialAd() {
        AppSettings appSettings = RemoteConfig.loadConfig(this);
        // Both gates are read at show time, so a change in remote settings or the frequency limit
        // can still hold back an ad that has already loaded.
        if (appSettings.isAdsEnabled() && AdState.shouldShowAd()) {
            LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(true);
            // Skipped while the activity is finishing. The dismiss below runs until it is destroyed.
            if (!isFinishing()) {
                loadingDialog.show();
            }
            // The ad checks run after the 1500 ms wait, so they see the fields as they are then,
            // not as they were when this method was called.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The AdMob field only ever holds a loaded ad, so no readiness check is
                    // needed; the AnyThink object exists before loading finishes, hence isAdReady.
                    if (interstitialAd != null) {
                        interstitialAd.show(BaseActivity.this);
                    }

                    if (atInterstitial != null && atInterstitial.isAdReady()) {
                        atInterstitial.show(BaseActivity.this);
                    }
                    if (!isDestroyed()) {
                        loadingDialog.dismiss();
                    }
                }
            }, 1500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on pause means ad events reach only resumed screens, while sticky download
        // events wait for the next screen to register.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus throws if the same subscriber registers twice, hence the check; registering
        // also delivers any pending sticky DownloadCompleteEvent at once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Sticky, so a download that completes while no screen is resumed reaches the next one to
     * resume; the first screen to receive it removes it, so each download loads one ad. Each
     * event loads one network only, and AnyThink wins when it is enabled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(DownloadCompleteEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        AppSettings appSettings = RemoteConfig.loadConfig(this);
        // With ads off nothing loads, and because the event was already removed it is not retried
        // later.
        if (appSettings.isAdsEnabled()) {
            if (appSettings.isAnyThinkEnabled()) {
                loadAnyThinkAd();
            } else {
                loadAdMobAd();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(InterstitialReadyEvent event){
        // Both fields take the event's values, replacing whatever this screen held from an earlier
        // load.
        interstitialAd = event.getInterstitialAd();
        atInterstitial = event.getAtInterstitial();
        showInterstitialAd();
    }
}
