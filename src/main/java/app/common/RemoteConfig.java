package app.common;

import android.content.Context;

import com.renvavo.vanillamusicdownload.Utils.firebase.FirebaseEventLogger;

import config.ConfigClient;
import crypto.CryptoUtil;
import model.AppSettings;

import org.json.JSONObject;

public class RemoteConfig {

    public static AppSettings cachedConfig;

    // Encrypted config keys, decrypted with CryptoUtil before use
    public static String configKeyA = "YyTPiGd15swGNLVlYzryyyNszVF30tLEbht7L5OuRI4=";
    public static String configKeyB = "YyTPiGd15swywhdCm0VWE/KV77CmPafI";
    public static String configKeyC = "wTbAm/26riIftC7C1XgAeQ==";
    public static String configKeyNameB = "eqGWORsQwuDhkkd5J60ll3ELgfxbxc7wv8wk7F/OmPWvNB0u7eei3XnFtcF7Lq/NH125yfIuy08=";

    public static String configKeyC2 = "AnYsdeIbtvzgFH9AuPTZgA==";
    public static String configKeyD = "PjTnO/EcTHm311EjwO/zwQ==";
    public static String configKeyE = "eRu+FsVB5wVYL8bhCw+iUg==";
    public static String configKeyF = "goE59H42vtrqDIxSyxqM6Q==";
    public static String configKeyG = "SGBzwrBfMYFZ8esgQJi4nQ==";
    public static String configKeyH = "YLK9b7wMIeY=";
    public static String configKeyI = "Z8havpYmBwrNyTrUw+cQbw==";
    public static String configKeyJ = "SzJZW3vOSscFStirQut34A==";
    public static String configKeyK = "SzJZW3vOSse3XGEM0NSk+CjdQktUn8rB";
    public static String configKeyL = "SzJZW3vOSsf1dEWTE9VkvY9BY4tkh/8ZPCIsj67LOOo=";
    public static String configKeyM = "SzJZW3vOSscV7RwYCp2opcbdwbYCzKG+";
    public static String configKeyN = "SzJZW3vOSscV7RwYCp2opRlkOfW3mD95+ONKiFKm0GA=";
    public static String configKeyO = "SzJZW3vOSscV7RwYCp2opeFB44f6+gfCly1cieCGnNk=";
    public static String configKeyP = "SzJZW3vOSscV7RwYCp2opWmh+WftoVc8";
    public static String configKeyQ = "KSIK9ZJb/UIeQxRnHv0VeA==";
    public static String configKeyR = "RXmX0Tiqg35kP8hGxV+fiA==";
    public static String configKeyS = "exx2UU/f5Ck5pdImuJTJGG6nNS6yQwNv";
    public static String configKeyT = "exx2UU/f5Ck5pdImuJTJGPl+V4H9v5GhCsFMbKE+hKs=";
    public static String configKeyU = "YyTPiGd15sxnVNrW8vrrYq5WcEnaXGpt";
    public static String configKeyV = "YyTPiGd15swGNLVlYzryy2z6ewXZJMjz";
    public static String configKeyW = "YyTPiGd15syqoc3jUKXUuMivR/2NFeHH";
    public static String configKeyX = "YyTPiGd15sxQLe7bfHCl5a+1XnBtf0IR+leh24vA1Ls=";
    public static String configKeyY = "YyTPiGd15szO11YeMB1PSmVID7CZ1rTm3hMAThkY3xw=";
    public static String configKeyZ = "YyTPiGd15sxQLe7bfHCl5Rf0LgN8uJNogVKQvLy2+lg=";

    /**
     * Returns a fresh default AppSettings on a null or empty fetch or on any exception. An empty
     * fetch leaves cachedConfig untouched; an exception after it is reassigned puts the earlier
     * one back while the caller gets defaults.
     */
    public static AppSettings loadConfig(Context context) {
        AppSettings previous = cachedConfig;
        try {
            JSONObject config = ConfigClient.fetchConfig(context);
            if (config == null || config.length() == 0) {
                FirebaseEventLogger.getInstance().logGetConfigFail(context);
                return new AppSettings();
            }
            // cachedConfig is replaced only once a non-empty config has arrived. Fields whose key
            // is absent keep the AppSettings defaults.
            cachedConfig = new AppSettings();

            // Each key is optional and is decrypted again for both the has() check and the read. A
            // present key whose value has the wrong type makes getString/getBoolean/getInt throw,
            // which abandons the whole load at the outer catch; that puts the earlier cachedConfig
            // back.
            if (config.has(CryptoUtil.decrypt(configKeyC2))) {
                cachedConfig.setPrimaryAppId(config.getString(CryptoUtil.decrypt(configKeyC2)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyD))) {
                cachedConfig.setPrimaryBannerId(config.getString(CryptoUtil.decrypt(configKeyD)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyE))) {
                cachedConfig.setPrimaryInterstitialId(config.getString(CryptoUtil.decrypt(configKeyE)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyF))) {
                cachedConfig.setPrimaryNativeId(config.getString(CryptoUtil.decrypt(configKeyF)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyG))) {
                cachedConfig.setPrimaryRewardedId(config.getString(CryptoUtil.decrypt(configKeyG)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyH))) {
                cachedConfig.setPrimaryOpenAppId(config.getString(CryptoUtil.decrypt(configKeyH)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyI))) {
                cachedConfig.setPrimaryAppKey(config.getString(CryptoUtil.decrypt(configKeyI)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyJ))) {
                cachedConfig.setSecondaryAppId(config.getString(CryptoUtil.decrypt(configKeyJ)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyK))) {
                cachedConfig.setSecondaryAppKey(config.getString(CryptoUtil.decrypt(configKeyK)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyL))) {
                cachedConfig.setSecondaryBannerId(config.getString(CryptoUtil.decrypt(configKeyL)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyM))) {
                cachedConfig.setSecondaryInterstitialId(config.getString(CryptoUtil.decrypt(configKeyM)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyN))) {
                cachedConfig.setSecondaryNativeId(config.getString(CryptoUtil.decrypt(configKeyN)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyO))) {
                cachedConfig.setSecondaryRewardedId(config.getString(CryptoUtil.decrypt(configKeyO)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyP))) {
                cachedConfig.setSecondaryOpenAppId(config.getString(CryptoUtil.decrypt(configKeyP)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyQ))) {
                cachedConfig.setSecondaryAdsEnabled(config.getBoolean(CryptoUtil.decrypt(configKeyQ)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyR))) {
                cachedConfig.setPrimaryAdsEnabled(config.getBoolean(CryptoUtil.decrypt(configKeyR)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyS))) {
                cachedConfig.setFrequencyCapEnabled(config.getBoolean(CryptoUtil.decrypt(configKeyS)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyT))) {
                cachedConfig.setFrequencyCap(config.getInt(CryptoUtil.decrypt(configKeyT)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyU))) {
                cachedConfig.setShowSplashAd(config.getBoolean(CryptoUtil.decrypt(configKeyU)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyV))) {
                cachedConfig.setShowBannerAd(config.getBoolean(CryptoUtil.decrypt(configKeyV)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyW))) {
                cachedConfig.setShowInterstitialAd(config.getBoolean(CryptoUtil.decrypt(configKeyW)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyX))) {
                cachedConfig.setShowNativeAd(config.getBoolean(CryptoUtil.decrypt(configKeyX)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyY))) {
                cachedConfig.setShowRewardedAd(config.getBoolean(CryptoUtil.decrypt(configKeyY)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyZ))) {
                cachedConfig.setShowOpenAppAd(config.getBoolean(CryptoUtil.decrypt(configKeyZ)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyA))) {
                cachedConfig.setShowExitAd(config.getBoolean(CryptoUtil.decrypt(configKeyA)));
            }
            if (config.has(CryptoUtil.decrypt(configKeyB))) {
                cachedConfig.setShowInlineAd(config.getBoolean(CryptoUtil.decrypt(configKeyB)));
            }

            // This flag is read without has() and in its own try. A missing or mistyped value only
            // leaves the default in place instead of discarding everything parsed above.
            try {
                cachedConfig.setTopOnEnabled(config.getBoolean(CryptoUtil.decrypt(configKeyC)));
            }  catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after the flag is settled, so exactly one success event is logged, chosen by
            // the final isTopOnEnabled value.
            if (cachedConfig.isTopOnEnabled()) {
                FirebaseEventLogger.getInstance().logGetConfigOkTopOnAd(context);
            } else {
                FirebaseEventLogger.getInstance().logGetConfigOkAdmob(context);
            }

            // Fixed at 45000 ms (45 s). No remote key feeds this value, and it is set last, so
            // every successful load carries the same timeout.
            cachedConfig.setLoadTimeout(45000L);
            return cachedConfig;
        } catch (Exception e) {
            e.printStackTrace();
            cachedConfig = previous;
            return new AppSettings();
        }
    }
}
