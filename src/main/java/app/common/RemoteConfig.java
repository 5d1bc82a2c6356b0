/*
 * Maps the remote JSON config onto an AppSettings and keeps the latest result in the static
 * cachedConfig. Every JSON key name is stored encrypted and decrypted with CryptoUtil when it is
 * looked up. loadConfig fetches through ConfigClient, copies each key that is present into a new
 * AppSettings, and logs a Firebase event for failure or for which ad setup the result selects.
 * configKey is not used here; AppUtils.initConfig decrypts it.
 */
package app.common;

import android.content.Context;

import com.renvavo.vanillamusicdownload.Utils.firebase.FirebaseEventLogger;

import config.ConfigClient;
import crypto.CryptoUtil;
import model.AppSettings;

import org.json.JSONObject;

public class RemoteConfig {

    /**
     * Null until a load gets past the empty-result check. After a successful load it is the same
     * object that loadConfig returned.
     */
    public static AppSettings cachedConfig;

    // Encrypted config keys, decrypted with CryptoUtil before use
    public static String keyShowExitAd = "YyTPiGd15swGNLVlYzryyyNszVF30tLEbht7L5OuRI4=";
    public static String keyShowInlineAd = "YyTPiGd15swywhdCm0VWE/KV77CmPafI";
    public static String keyTopOnEnabled = "wTbAm/26riIftC7C1XgAeQ==";
    /**
     * Decrypted by AppUtils.initConfig, where it serves both as the ConfigClient key and as the
     * SearchController server URL.
     */
    public static String configKey = "eqGWORsQwuDhkkd5J60ll3ELgfxbxc7wv8wk7F/OmPWvNB0u7eei3XnFtcF7Lq/NH125yfIuy08=";

    public static String keyPrimaryAppId = "AnYsdeIbtvzgFH9AuPTZgA==";
    public static String keyPrimaryBannerId = "PjTnO/EcTHm311EjwO/zwQ==";
    public static String keyPrimaryInterstitialId = "eRu+FsVB5wVYL8bhCw+iUg==";
    public static String keyPrimaryNativeId = "goE59H42vtrqDIxSyxqM6Q==";
    public static String keyPrimaryRewardedId = "SGBzwrBfMYFZ8esgQJi4nQ==";
    public static String keyPrimaryOpenAppId = "YLK9b7wMIeY=";
    public static String keyPrimaryAppKey = "Z8pmcuUoIdeIvTtUl+wYdg==";
    public static String keySecondaryAppId = "SzJZW3vOSscFStirQut34A==";
    public static String keySecondaryAppKey = "SzGUF4bEOhx6ZTDD1BUi+CdzNibNy8uR";
    public static String keySecondaryBannerId = "SzJZW3vOSsf1dEWTE9VkvY9BY4tkh/8ZPCIsj67LOOo=";
    public static String keySecondaryInterstitialId = "SzJZW3vOSscV7RwYCp2opcbdwbYCzKG+";
    public static String keySecondaryNativeId = "SzJZW3vOSscV7RwYCp2opRlkOfW3mD95+ONKiFKm0GA=";
    public static String keySecondaryRewardedId = "SzJZW3vOSscV7RwYCp2opeFB44f6+gfCly1cieCGnNk=";
    public static String keySecondaryOpenAppId = "SzJZW3vOSscV7RwYCp2opWmh+WftoVc8";
    public static String keySecondaryAdsEnabled = "KSIK9ZJb/UIeQxRnHv0VeA==";
    public static String keyPrimaryAdsEnabled = "RXmX0Tiqg35kP8hGxV+fiA==";
    public static String keyFrequencyCapEnabled = "exx2UU/f5Ck5pdImuJTJGG6nNS6yQwNv";
    public static String keyFrequencyCap = "exx2UU/f5Ck5pdImuJTJGPl+V4H9v5GhCsFMbKE+hKs=";
    public static String keyShowSplashAd = "YyTPiGd15sxnVNrW8vrrYq5WcEnaXGpt";
    public static String keyShowBannerAd = "YyTPiGd15swGNLVlYzryy2z6ewXZJMjz";
    public static String keyShowInterstitialAd = "YyTPiGd15syqoc3jUKXUuMivR/2NFeHH";
    public static String keyShowNativeAd = "YyTPiGd15sxQLe7bfHCl5a+1XnBtf0IR+leh24vA1Ls=";
    public static String keyShowRewardedAd = "YyTPiGd15szO11YeMB1PSmVID7CZ1rTm3hMAThkY3xw=";
    public static String keyShowOpenAppAd = "YyTPiGd15sxQLe7bfHCl5Rf0LgN8uJNogVKQvLy2+lg=";

    /**
     * Returns a fresh default AppSettings on a null or empty fetch or on any exception. An empty
     * fetch leaves cachedConfig untouched; an exception after it is reassigned puts the earlier
     * one back while the caller gets defaults.
     */
    public static AppSettings loadConfig(Context context) {
        // Saved before anything changes, so the outer catch can put the earlier settings back.
        AppSettings previous = cachedConfig;
        try {
            JSONObject config = ConfigClient.fetchConfig(context);
            // Only a null or empty result logs the failure event. An exception thrown by
            // fetchConfig itself goes to the outer catch, which logs no event.
            if (config == null || config.length() == 0) {
                FirebaseEventLogger.getInstance().logGetConfigFail(context);
                return new AppSettings();
            }
            // The new object is assigned before any field is filled, so anything reading
            // cachedConfig during the load sees a partly filled object. Keys that are absent keep
            // whatever the AppSettings constructor set.
            cachedConfig = new AppSettings();

            // Each key is optional and is decrypted again for both the has() check and the read. A
            // present key whose value has the wrong type makes getString/getBoolean/getInt throw,
            // which abandons the whole load at the outer catch; that puts the earlier cachedConfig
            // back.
            if (config.has(CryptoUtil.decrypt(keyPrimaryAppId))) {
                cachedConfig.setPrimaryAppId(config.getString(CryptoUtil.decrypt(keyPrimaryAppId)));
            }
            if (config.has(CryptoUtil.decrypt(keyPrimaryBannerId))) {
                cachedConfig.setPrimaryBannerId(config.getString(CryptoUtil.decrypt(keyPrimaryBannerId)));
            }
            if (config.has(CryptoUtil.decrypt(keyPrimaryInterstitialId))) {
                cachedConfig.setPrimaryInterstitialId(config.getString(CryptoUtil.decrypt(keyPrimaryInterstitialId)));
            }
            if (config.has(CryptoUtil.decrypt(keyPrimaryNativeId))) {
                cachedConfig.setPrimaryNativeId(config.getString(CryptoUtil.decrypt(keyPrimaryNativeId)));
            }
            if (config.has(CryptoUtil.decrypt(keyPrimaryRewardedId))) {
                cachedConfig.setPrimaryRewardedId(config.getString(CryptoUtil.decrypt(keyPrimaryRewardedId)));
            }
            if (config.has(CryptoUtil.decrypt(keyPrimaryOpenAppId))) {
                cachedConfig.setPrimaryOpenAppId(config.getString(CryptoUtil.decrypt(keyPrimaryOpenAppId)));
            }
            if (config.has(CryptoUtil.decrypt(keyPrimaryAppKey))) {
                cachedConfig.setPrimaryAppKey(config.getString(CryptoUtil.decrypt(keyPrimaryAppKey)));
            }
            if (config.has(CryptoUtil.decrypt(keySecondaryAppId))) {
                cachedConfig.setSecondaryAppId(config.getString(CryptoUtil.decrypt(keySecondaryAppId)));
            }
            if (config.has(CryptoUtil.decrypt(keySecondaryAppKey))) {
                cachedConfig.setSecondaryAppKey(config.getString(CryptoUtil.decrypt(keySecondaryAppKey)));
            }
            if (config.has(CryptoUtil.decrypt(keySecondaryBannerId))) {
                cachedConfig.setSecondaryBannerId(config.getString(CryptoUtil.decrypt(keySecondaryBannerId)));
            }
            if (config.has(CryptoUtil.decrypt(keySecondaryInterstitialId))) {
                cachedConfig.setSecondaryInterstitialId(config.getString(CryptoUtil.decrypt(keySecondaryInterstitialId)));
            }
            if (config.has(CryptoUtil.decrypt(keySecondaryNativeId))) {
                cachedConfig.setSecondaryNativeId(config.getString(CryptoUtil.decrypt(keySecondaryNativeId)));
            }
            if (config.has(CryptoUtil.decrypt(keySecondaryRewardedId))) {
                cachedConfig.setSecondaryRewardedId(config.getString(CryptoUtil.decrypt(keySecondaryRewardedId)));
            }
            if (config.has(CryptoUtil.decrypt(keySecondaryOpenAppId))) {
                cachedConfig.setSecondaryOpenAppId(config.getString(CryptoUtil.decrypt(keySecondaryOpenAppId)));
            }
            if (config.has(CryptoUtil.decrypt(keySecondaryAdsEnabled))) {
                // getBoolean also accepts the strings "true" and "false" in any letter case, so a
                // string value does not abort the load.
                cachedConfig.setSecondaryAdsEnabled(config.getBoolean(CryptoUtil.decrypt(keySecondaryAdsEnabled)));
            }
            if (config.has(CryptoUtil.decrypt(keyPrimaryAdsEnabled))) {
                cachedConfig.setPrimaryAdsEnabled(config.getBoolean(CryptoUtil.decrypt(keyPrimaryAdsEnabled)));
            }
            if (config.has(CryptoUtil.decrypt(keyFrequencyCapEnabled))) {
                cachedConfig.setFrequencyCapEnabled(config.getBoolean(CryptoUtil.decrypt(keyFrequencyCapEnabled)));
            }
            if (config.has(CryptoUtil.decrypt(keyFrequencyCap))) {
                // getInt also accepts numeric strings and truncates fractions, so "3" gives 3 and
                // 2.7 gives 2.
                cachedConfig.setFrequencyCap(config.getInt(CryptoUtil.decrypt(keyFrequencyCap)));
            }
            if (config.has(CryptoUtil.decrypt(keyShowSplashAd))) {
                cachedConfig.setShowSplashAd(config.getBoolean(CryptoUtil.decrypt(keyShowSplashAd)));
            }
            if (config.has(CryptoUtil.decrypt(keyShowBannerAd))) {
                cachedConfig.setShowBannerAd(config.getBoolean(CryptoUtil.decrypt(keyShowBannerAd)));
            }
            if (config.has(CryptoUtil.decrypt(keyShowInterstitialAd))) {
                cachedConfig.setShowInterstitialAd(config.getBoolean(CryptoUtil.decrypt(keyShowInterstitialAd)));
            }
            if (config.has(CryptoUtil.decrypt(keyShowNativeAd))) {
                cachedConfig.setShowNativeAd(config.getBoolean(CryptoUtil.decrypt(keyShowNativeAd)));
            }
            if (config.has(CryptoUtil.decrypt(keyShowRewardedAd))) {
                cachedConfig.setShowRewardedAd(config.getBoolean(CryptoUtil.decrypt(keyShowRewardedAd)));
            }
            if (config.has(CryptoUtil.decrypt(keyShowOpenAppAd))) {
                cachedConfig.setShowOpenAppAd(config.getBoolean(CryptoUtil.decrypt(keyShowOpenAppAd)));
            }
            if (config.has(CryptoUtil.decrypt(keyShowExitAd))) {
                cachedConfig.setShowExitAd(config.getBoolean(CryptoUtil.decrypt(keyShowExitAd)));
            }
            if (config.has(CryptoUtil.decrypt(keyShowInlineAd))) {
                cachedConfig.setShowInlineAd(config.getBoolean(CryptoUtil.decrypt(keyShowInlineAd)));
            }

            // Unlike the other keys, this one is read without a has() check. A missing or mistyped
            // value throws here and is caught locally, so topOn keeps its AppSettings default and
            // the load goes on.
            try {
                cachedConfig.setTopOnEnabled(config.getBoolean(CryptoUtil.decrypt(keyTopOnEnabled)));
            }  catch (Exception e) {
                e.printStackTrace();
            }

            // The success event is chosen from the final topOn value, so a missing key logs the
            // event for whichever way the default points.
            if (cachedConfig.isTopOnEnabled()) {
                FirebaseEventLogger.getInstance().logGetConfigOkTopOnAd(context);
            } else {
                FirebaseEventLogger.getInstance().logGetConfigOkAdmob(context);
            }

            // A fixed 45000 ms, that is 45 s, is set after parsing, so no config key can change
            // it.
            cachedConfig.setLoadTimeout(45000L);
            return cachedConfig;
        } catch (Exception e) {
            e.printStackTrace();
            cachedConfig = previous;
            return new AppSettings();
        }
    }
}
