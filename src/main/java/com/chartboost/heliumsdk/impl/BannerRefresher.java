package com.chartboost.heliumsdk.impl;

import android.os.SystemClock;

import com.chartboost.heliumsdk.HeliumSdk;
import com.chartboost.heliumsdk.ad.HeliumBannerAd;
import com.chartboost.heliumsdk.utils.LogController;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * This class wraps a banner and takes care of refreshing it automatically,
 * depending on the refresh rate configured for its placement.
 * */
public final class BannerRefresher {
    /**
     * Built on the first getRefreshState call, so the placement's rate is read then, not at
     * construction. Later changes to RefreshRates do not reach an existing refresher.
     */
    public final Lazy<AdRefresherCallback> refreshState;
    /**
     * Weak, so the refresher does not keep the banner alive. Every use rechecks for null.
     */
    public final WeakReference<HeliumBannerAd> bannerRef;
    /**
     * Counts successful loads of this placement. Loads are shown from here only from the second
     * one on.
     */
    public int loadCount;
    /**
     * Counts successful shows. The first starts the refresher, and a non-zero count lets the
     * refresh runnable reload.
     */
    public int shownCount;

    /**
     * Initializing the auto-refresh heartbeat using {@link AdRefresherCallback}.
     *
     * @param heliumBannerAdRef The {@link HeliumBannerAd} object used to refresh the ad
     * */
    public BannerRefresher(WeakReference<HeliumBannerAd> heliumBannerAdRef) {
        bannerRef = heliumBannerAdRef;
        // Registered before the lazy state exists. The handlers create it through getRefreshState
        // when first needed.
        EventBus.getDefault().register(this);
        refreshState = LazyKt.lazy(() -> {
            final String placementName = getPlacementName();
            // A placement name not in the map gets 30. A stored rate of 0 is passed on as 0.
            Map<String, Integer> rates = RefreshRates.refreshRates;
            // Placements without a configured rate use a rate of 30.
            int refreshRate = !rates.containsKey(placementName)
                    ? 30
                    : rates.get(placementName);
            return new AdRefresherCallback(
                    refreshRate,
                    240,
                    3,
                    () -> {
                        // Reload the banner silently once it has been shown.
                        if (shownCount > 0) {
                            // bannerRef is read again before the load because the weak reference
                            // can be cleared between the two reads. Each read is null-checked.
                            HeliumBannerAd bannerAd = getBannerAd();

                            if (bannerAd != null) {
                                // Listeners are suppressed before the load starts so the automatic
                                // reload stays silent.
                                bannerAd.setShouldSuppressListeners$Helium_release(true);
                            }

                            HeliumBannerAd bannerToLoad = getBannerAd();
                            if (bannerToLoad != null) {
                                HeliumSdk.load(bannerToLoad);
                            } else {
                                LogController.e("The Helium SDK Banner reference is missing on load");
                            }
                        }
                    });
        });
    }

    /**
     * Getting the instance of AdRefresherCallback class for stopping or starting ad refresh procedure
     *
     * @return refreshState {@link AdRefresherCallback}
     * */
    public final AdRefresherCallback getRefreshState() {
        return this.refreshState.getValue();
    }

    /**
     * This method used to get the {@link HeliumBannerAd} object through the bannerRef object that
     * is initialized with WeakReference to the {@link HeliumBannerAd} object passed at the constructor.
     *
     * @return {@link HeliumBannerAd} object
     * */
    public final HeliumBannerAd getBannerAd() {
        return this.bannerRef.get();
    }


    /**
     *  Getting placement name based on getBannerAd()
     *
     * @return {@link String} object, empty if the banner is gone
     * */
    public final String getPlacementName() {
        HeliumBannerAd bannerAd = getBannerAd();
        if (bannerAd == null) {
            return "";
        }
        return bannerAd.getPlacementName();
    }

    /**
     * Checking if refresh is enabled.
     *
     * @return If the status of {@link RefreshRates} is not contained or is greater than 0
     * true will be returned for otherwise false
     * */
    public final boolean isRefreshEnabled() {
        String placementName = this.getPlacementName();
        Map<String, Integer> rates = RefreshRates.refreshRates;
        // An absent placement counts as enabled, matching the default rate of 30. Only a stored
        // rate of 0 or less disables it.
        return !rates.containsKey(placementName) || rates.get(placementName) > 0;
    }

    /**
     * Event handler that listens to the {@link AdLoadedEvent}. A failed load counts a failure on the
     * refresher, a successful load resets it and shows the banner again once it has been loaded more than once.
     * */
    @Subscribe
    public final void onHeliumAdLoaded(AdLoadedEvent event) {
        // Events for other placements are ignored. Matching is by placement name only.
        if (Objects.equals(event.adIdentifier.placementName, this.getPlacementName())) {
            if (event.error != null) {
                AdRefresherCallback refresher = this.getRefreshState();
                // Failures are counted only once the first show has started the refresher. Viewed
                // time restarts at 0 before rescheduling.
                if (refresher.started) {
                    ++refresher.failureCount;
                    refresher.viewedMillis = 0L;
                    refresher.scheduleRefresh();
                }
            } else {
                AdRefresherCallback refresher = this.getRefreshState();
                if (refresher.started) {
                    // A successful load clears the failure count.
                    refresher.failureCount = 0;
                    refresher.viewedMillis = 0L;
                    refresher.scheduleRefresh();
                }

                ++this.loadCount;
                // The first successful load is never shown from here. For loads 1, 2 and 3, the
                // banner is shown on 2 and 3 when refresh is enabled.
                if (this.isRefreshEnabled() && this.loadCount > 1) {
                    HeliumBannerAd bannerAd = this.getBannerAd();
                    if (bannerAd != null) {
                        HeliumSdk.show(bannerAd);
                    } else {
                        LogController.e("The Helium SDK Banner reference is missing on show");
                    }
                }
            }
        }
    }

    /**
     * Event handler that listens to the {@link AdShownEvent} sent when the banner was shown.
     * The first successful show starts the refresher.
     * */
    @Subscribe
    public final void onHeliumAdShown(AdShownEvent event) {
        if (event.error == null) {
            if (Objects.equals(event.adIdentifier.placementName, this.getPlacementName())) {
                // Only the first successful show of this placement starts the refresher. Later
                // shows just raise the count.
                if (this.shownCount == 0 && this.isRefreshEnabled()) {
                    AdRefresherCallback refresher = this.getRefreshState();
                    refresher.started = true;
                    refresher.viewedMillis = 0L;
                    if (!refresher.pending) {
                        refresher.pending = true;
                        refresher.scheduleRefresh();
                        refresher.pending = false;
                    }
                }

                ++this.shownCount;
            }
        }
    }

    /**
     * Cancels the pending refresh and resets the timer of the refresher heartbeat.
     *
     * @param viewed When true the viewed time is cleared and the refresher is stopped, otherwise
     * the time since the last start is added to the viewed time.
     * */
    public final void resetTimer(final boolean viewed) {
        // Calling this creates the refresher state if it does not exist yet.
        AdRefresherCallback refresher = this.getRefreshState();
        LogController.i("Helium AdRefresherCallback cancel.");
        refresher.pending = false;
        // Once the posted runnable is removed, no refresh fires until scheduleRefresh runs again.
        refresher.handler.removeCallbacks(refresher.refreshRunnable);
        if (viewed) {
            refresher.viewedMillis = 0L;
            refresher.started = false;
        } else {
            // uptimeMillis excludes deep sleep. For example, started at 10000 and now 13500 adds
            // 3500 ms.
            refresher.viewedMillis += SystemClock.uptimeMillis() - refresher.startMillis;
        }
        LogController.i("Helium AdRefresherCallback reset timer. Viewed for: " + refresher.viewedMillis);
    }
}
