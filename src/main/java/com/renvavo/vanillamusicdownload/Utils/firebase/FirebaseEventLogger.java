/*
 * Records app events to Firebase Analytics and exceptions to Crashlytics. Each typed log method
 * builds a Bundle and hands it to logEvent. logEvent prints the event through DebugLog, adds the
 * device id, AppSetId and referrer from shared preferences, copies the supported parameter types
 * and sends the event under its name. The ad methods first label the ad by platform, source
 * network and format through AdConstants. A lazily created instance is returned by getInstance,
 * and the class keeps no other state.
 */
package com.renvavo.vanillamusicdownload.Utils.firebase;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.anythink.core.api.ATAdInfo;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

import logging.DebugLog;

public class FirebaseEventLogger {
    public static FirebaseEventLogger instance;

    /**
     * Not synchronized, so two threads may each create an instance; the class has no instance
     * fields, so both would behave the same.
     */
    public static FirebaseEventLogger getInstance() {
        if (instance == null)
            instance = new FirebaseEventLogger();
        return instance;
    }

    public void logVpnUsage(Context context) {
        logEvent(context, "USER_USING_VPN", new Bundle());
    }

    public void logVirtualDeviceUsage(Context context) {
        logEvent(context, "USER_USING_VIRTURAL_DEVICE", new Bundle());
    }

    public void logException(Exception e) {
        FirebaseCrashlytics.getInstance().recordException(e);
    }

    /**
     * All failures inside, including a null params whose keySet throws, are caught and printed, so
     * the event is simply dropped and the caller never sees an error.
     */
    public final void logEvent(Context context, String eventName, Bundle params) {
        try {
            DebugLog.log("FirebaseEventUtils", "------------------------");
            DebugLog.log("FirebaseEventUtils", eventName);
            for (String key : params.keySet()) {
                DebugLog.log("FirebaseEventUtils", key + " = " + params.get(key));
            }
            DebugLog.log("FirebaseEventUtils", "                                ");

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);

            // The device id comes from a separate preference file named "device_id", while
            // AppSetId and referrerUrl use package-prefixed keys in the default preferences; any
            // missing value is sent as an empty string.
            SharedPreferences deviceIdPrefs = context.getSharedPreferences("device_id", Context.MODE_PRIVATE);
            String deviceId = deviceIdPrefs.getString("device_id", "");

            String appSetId = pref.getString(context.getPackageName() + "AppSetId", "");
            String referrerUrl = pref.getString(context.getPackageName() + "referrerUrl", "");

            // Prepare the event data
            Bundle bundle = new Bundle();
            // The event name is sent twice, as both item id and item name.
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, eventName);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName);
            bundle.putString("device_id", deviceId);
            bundle.putString("AppSetId", appSetId);
            bundle.putString("referrerUrl", referrerUrl);

            // Copy the supported values from params into the Bundle
            for (String key : params.keySet()) {
                // Only String, Integer, Long and List values are copied; a Boolean or Double is
                // dropped. Copying runs after the fixed keys, so a parameter named device_id
                // replaces the stored id.
                Object value = params.get(key);
                if (value instanceof String) {
                    bundle.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof List) {
                    bundle.putStringArrayList(key, params.getStringArrayList(key));
                }
            }

            FirebaseAnalytics.getInstance(context).logEvent(eventName, bundle);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void logNotThroughSplash(Context context) {
        logEvent(context, "NOT_THROUGH_SPLASH", new Bundle());
    }

    public void logUserClickAd(Context context, ATAdInfo atAdInfo, AdConstants.AdPlacement placement) {
        Bundle bundle = new Bundle();
        // A null atAdInfo means AdMob, whose source becomes "undefined" through id -1. Otherwise
        // the TopOn firm id is looked up, so 2 gives "Admob".
        if (atAdInfo == null) {
            bundle.putString("AD_PLATFORM", AdConstants.AdPlatform.ADMOB.getValue());
            bundle.putString("AD_SOURCE", AdConstants.getNetworkName(-1));
        } else {
            bundle.putString("AD_PLATFORM", AdConstants.AdPlatform.TOPONAD.getValue());
            bundle.putString("AD_SOURCE", AdConstants.getNetworkName(atAdInfo.getNetworkFirmId()));
        }
        // A null placement makes this switch throw a NullPointerException here, outside logEvent's
        // catch. A grouped placement such as BANNER_FILES gives AD_FORMAT "BANNER" and
        // AD_UNIT_NAME "BANNER_FILES".
        switch (placement) {
            case WELCOME:
            case DOWNLOAD:
            case HOME_TO_OTHER_SCREEN:
                bundle.putString("AD_FORMAT", AdConstants.AdFormat.INTERSTITIAL.getValue());
                bundle.putString("AD_UNIT_NAME", placement.getValue());
                break;
            case BANNER_HOME:
            case BANNER_FILES:
            case BANNER_SETTING:
                bundle.putString("AD_FORMAT", AdConstants.AdFormat.BANNER.getValue());
                bundle.putString("AD_UNIT_NAME", placement.getValue());
                break;
            case NATIVE_SEARCH:
            case NATIVE_LIST_DATA:
            case NATIVE_PLAYER_SCREEN:
            case NATIVE_EXIT:
                bundle.putString("AD_FORMAT", AdConstants.AdFormat.NATIVE.getValue());
                bundle.putString("AD_UNIT_NAME", placement.getValue());
                break;
        }
        logEvent(context, "USER_CLICK_AD", bundle);
    }

    /**
     * Same three parameters as logDownloadSuccess and logDownloadFile; only the event name
     * differs.
     */
    public void logDownloadError(Context context, String songId, String songName, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("song_id", songId);
        bundle.putString("song_name", songName);
        bundle.putString("source", source);
        logEvent(context, "DL_ERROR", bundle);
    }
    public void logDownloadSuccess(Context context, String songId, String songName, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("song_id", songId);
        bundle.putString("song_name", songName);
        bundle.putString("source", source);
        logEvent(context, "DL_SUCCESS", bundle);
    }
    public void logGetConfigFail(Context context) {
        logEvent(context, "GET_CONFIG_FAIL", new Bundle());
    }
    public void logGetConfigOkAdmob(Context context) {
        logEvent(context, "GET_CONFIG_OK_ADMOB", new Bundle());
    }
    public void logGetConfigOkTopOnAd(Context context) {
        logEvent(context, "GET_CONFIG_OK_TOPONAD", new Bundle());
    }
    /**
     * Labels the ad the same way as logUserClickAd, then adds the creative's text, icon, image and
     * call to action.
     */
    public void logAd(Context context, ATAdInfo atAdInfo, AdConstants.AdPlacement placement, String title, String description, String icon, String image, String cta) {
        Bundle bundle = new Bundle();
        if (atAdInfo == null) {
            bundle.putString("AD_PLATFORM", AdConstants.AdPlatform.ADMOB.getValue());
            bundle.putString("AD_SOURCE", AdConstants.getNetworkName(-1));
        } else {
            bundle.putString("AD_PLATFORM", AdConstants.AdPlatform.TOPONAD.getValue());
            bundle.putString("AD_SOURCE", AdConstants.getNetworkName(atAdInfo.getNetworkFirmId()));
        }
        switch (placement) {
            case WELCOME:
            case DOWNLOAD:
            case HOME_TO_OTHER_SCREEN:
                bundle.putString("AD_FORMAT", AdConstants.AdFormat.INTERSTITIAL.getValue());
                bundle.putString("AD_UNIT_NAME", placement.getValue());
                break;
            case BANNER_HOME:
            case BANNER_FILES:
            case BANNER_SETTING:
                bundle.putString("AD_FORMAT", AdConstants.AdFormat.BANNER.getValue());
                bundle.putString("AD_UNIT_NAME", placement.getValue());
                break;
            case NATIVE_SEARCH:
            case NATIVE_LIST_DATA:
            case NATIVE_PLAYER_SCREEN:
            case NATIVE_EXIT:
                bundle.putString("AD_FORMAT", AdConstants.AdFormat.NATIVE.getValue());
                bundle.putString("AD_UNIT_NAME", placement.getValue());
                break;
        }
        bundle.putString("title", title);
        bundle.putString("description", description);
        bundle.putString("icon", icon);
        bundle.putString("image", image);
        bundle.putString("cta", cta);
        logEvent(context, "LOG_AD", bundle);
    }

    /**
     * The ad is an AdMob NativeAd, so atAdInfo is passed as null. The icon URI is empty when the
     * ad has no icon or URI, and image is always empty.
     */
    public void logNativeAd(Context context, AdConstants.AdPlacement placement, NativeAd nativeAd) {
        NativeAd.Image icon = nativeAd.getIcon();
        String iconUri = "";
        if (icon != null && icon.getUri() != null) {
            iconUri = icon.getUri().toString();
        }
        String image = "";
        logAd(context, null, placement, nativeAd.getHeadline(), nativeAd.getBody(), iconUri, image, nativeAd.getCallToAction());
    }

    public void logPlayOfflineError(Context context, String songName, Exception e) {
        Bundle bundle = new Bundle();
        bundle.putString("song_name", songName);
        // e must be non-null: toString runs here, before logEvent's catch could handle the
        // failure.
        bundle.putString("exception", e.toString());
        logEvent(context, "PLAY_AUDIO_OFFLINE_ERROR", bundle);
    }

    public void logPlayOnlineError(Context context, String songId, String songName, Exception exception) {
        Bundle bundle = new Bundle();
        bundle.putString("song_id", songId);
        bundle.putString("song_name", songName);
        // exception must be non-null for the same reason: its toString runs outside logEvent's
        // catch.
        bundle.putString("exception", exception.toString());
        logEvent(context, "PLAY_ONLINE_ERROR", bundle);
    }

    public void logBackToExitPrompt(Context context) {
        logEvent(context, "USER_BACK_TO_SHOW_EXIT_APP", new Bundle());
    }

    public void logClickExitApp(Context context) {
        logEvent(context, "USER_CLICK_EXIT_APP", new Bundle());
    }

    public void logRateApp(Context context) {
        logEvent(context, "USER_RATE_APP", new Bundle());
    }

    public void logDeleteAudio(Context context, String songName) {
        Bundle bundle = new Bundle();
        bundle.putString("song_name", songName);
        logEvent(context, "USER_DELETE_AUDIO", bundle);
    }

    public void logDownloadFile(Context context, String songId, String songName, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("song_id", songId);
        bundle.putString("song_name", songName);
        bundle.putString("source", source);
        logEvent(context, "USER_DL_FILE", bundle);
    }

    public void logGotoDownload(Context context) {
        logEvent(context, "USER_GOTO_DOWNLOAD", new Bundle());
    }

    public void logGotoHome(Context context) {
        logEvent(context, "USER_GOTO_HOME", new Bundle());
    }

    public void logGotoLibrary(Context context) {
        logEvent(context, "USER_GOTO_LIBRARY", new Bundle());
    }

    public void logGotoSearchOnline(Context context) {
        logEvent(context, "USER_GOTO_SEARCH_ONLINE", new Bundle());
    }

    public void logGotoSetting(Context context) {
        logEvent(context, "USER_GOTO_SETTING", new Bundle());
    }

    public void logPlayOffline(Context context, String songName) {
        Bundle bundle = new Bundle();
        bundle.putString("song_name", songName);
        logEvent(context, "USER_PLAY_OFFLINE", bundle);
    }

    public void logPlayOnline(Context context, String songId, String songName) {
        Bundle bundle = new Bundle();
        bundle.putString("song_id", songId);
        bundle.putString("song_name", songName);
        logEvent(context, "USER_PLAY_ONLINE", bundle);
    }

    public void logShareFile(Context context, String songName) {
        Bundle bundle = new Bundle();
        bundle.putString("song_name", songName);
        logEvent(context, "USER_SHARE_FILE", bundle);
    }

}
