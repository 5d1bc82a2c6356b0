/*
 * Holds each remote value in a private field set through its own setter. Getters exist for the
 * primary app key, the primary ads switch, the native flag, the TopOn flag, and the frequency cap
 * with its switch. The other ids, keys and flags can be set but not read through this class.
 */
package settings;

/**
 * The remote ad settings RemoteConfig fills (model.AppSettings is another name for it); a fresh
 * instance holds the defaults: no ids, every ad off. The screens read some values under other
 * names: isAdsEnabled is the primary ads switch, isNativeAdEnabled the show-native flag,
 * isToponEnabled and isAnyThinkEnabled the TopOn flag (AnyThink is TopOn's SDK).
 */
public class AppSettings {

    /**
     * String fields start as "" rather than null, so an id that is never set reads as empty.
     */
    private String primaryAppId = "";
    private String primaryBannerId = "";
    private String primaryInterstitialId = "";
    private String primaryNativeId = "";
    private String primaryRewardedId = "";
    private String primaryOpenAppId = "";
    private String primaryAppKey = "";
    /**
     * The secondary ids and keys mirror the primary ones but have no getters here.
     */
    private String secondaryAppId = "";
    private String secondaryAppKey = "";
    private String secondaryBannerId = "";
    private String secondaryInterstitialId = "";
    private String secondaryNativeId = "";
    private String secondaryRewardedId = "";
    private String secondaryOpenAppId = "";
    /**
     * Flags start false, and frequencyCap and loadTimeout start at 0, the Java defaults.
     */
    private boolean secondaryAdsEnabled;
    private boolean primaryAdsEnabled;
    private boolean frequencyCapEnabled;
    private boolean showSplashAd;
    private boolean showBannerAd;
    private boolean showInterstitialAd;
    private boolean showNativeAd;
    private boolean showRewardedAd;
    private boolean showOpenAppAd;
    private boolean showExitAd;
    private boolean showInlineAd;
    private boolean topOnEnabled;
    /**
     * getFrequencyCap returns this number even while frequencyCapEnabled is false; the two are
     * read separately.
     */
    private int frequencyCap;
    private long loadTimeout;

    /**
     * Setters store their argument unchanged, so passing null replaces the "" default with null.
     */
    public void setPrimaryAppId(String primaryAppId) {
        this.primaryAppId = primaryAppId;
    }
    public void setPrimaryBannerId(String primaryBannerId) {
        this.primaryBannerId = primaryBannerId;
    }
    public void setPrimaryInterstitialId(String primaryInterstitialId) {
        this.primaryInterstitialId = primaryInterstitialId;
    }
    public void setPrimaryNativeId(String primaryNativeId) {
        this.primaryNativeId = primaryNativeId;
    }
    public void setPrimaryRewardedId(String primaryRewardedId) {
        this.primaryRewardedId = primaryRewardedId;
    }
    public void setPrimaryOpenAppId(String primaryOpenAppId) {
        this.primaryOpenAppId = primaryOpenAppId;
    }
    public void setPrimaryAppKey(String primaryAppKey) {
        this.primaryAppKey = primaryAppKey;
    }
    public void setSecondaryAppId(String secondaryAppId) {
        this.secondaryAppId = secondaryAppId;
    }
    public void setSecondaryAppKey(String secondaryAppKey) {
        this.secondaryAppKey = secondaryAppKey;
    }
    public void setSecondaryBannerId(String secondaryBannerId) {
        this.secondaryBannerId = secondaryBannerId;
    }
    public void setSecondaryInterstitialId(String secondaryInterstitialId) {
        this.secondaryInterstitialId = secondaryInterstitialId;
    }
    public void setSecondaryNativeId(String secondaryNativeId) {
        this.secondaryNativeId = secondaryNativeId;
    }
    public void setSecondaryRewardedId(String secondaryRewardedId) {
        this.secondaryRewardedId = secondaryRewardedId;
    }
    public void setSecondaryOpenAppId(String secondaryOpenAppId) {
        this.secondaryOpenAppId = secondaryOpenAppId;
    }
    /**
     * isAdsEnabled does not read this flag: with secondary ads on and primary off, isAdsEnabled
     * returns false.
     */
    public void setSecondaryAdsEnabled(boolean secondaryAdsEnabled) {
        this.secondaryAdsEnabled = secondaryAdsEnabled;
    }
    public void setPrimaryAdsEnabled(boolean primaryAdsEnabled) {
        this.primaryAdsEnabled = primaryAdsEnabled;
    }
    public void setFrequencyCapEnabled(boolean frequencyCapEnabled) {
        this.frequencyCapEnabled = frequencyCapEnabled;
    }
    public void setShowSplashAd(boolean showSplashAd) {
        this.showSplashAd = showSplashAd;
    }
    public void setShowBannerAd(boolean showBannerAd) {
        this.showBannerAd = showBannerAd;
    }
    public void setShowInterstitialAd(boolean showInterstitialAd) {
        this.showInterstitialAd = showInterstitialAd;
    }
    /**
     * showNativeAd is what isNativeAdEnabled returns.
     */
    public void setShowNativeAd(boolean showNativeAd) {
        this.showNativeAd = showNativeAd;
    }
    public void setShowRewardedAd(boolean showRewardedAd) {
        this.showRewardedAd = showRewardedAd;
    }
    public void setShowOpenAppAd(boolean showOpenAppAd) {
        this.showOpenAppAd = showOpenAppAd;
    }
    public void setShowExitAd(boolean showExitAd) {
        this.showExitAd = showExitAd;
    }
    public void setShowInlineAd(boolean showInlineAd) {
        this.showInlineAd = showInlineAd;
    }
    /**
     * One field backs isTopOnEnabled, isToponEnabled and isAnyThinkEnabled, so after
     * setTopOnEnabled(true) all three return true.
     */
    public void setTopOnEnabled(boolean topOnEnabled) {
        this.topOnEnabled = topOnEnabled;
    }
    public void setFrequencyCap(int frequencyCap) {
        this.frequencyCap = frequencyCap;
    }
    /**
     * loadTimeout has a setter but no getter in this class.
     */
    public void setLoadTimeout(long loadTimeout) {
        this.loadTimeout = loadTimeout;
    }

    /**
     * The primary app key is the one id or key with a getter here.
     */
    public String getPrimaryAppKey() {
        return primaryAppKey;
    }
    /**
     * Show flags such as showBannerAd and showInterstitialAd are not combined into this result.
     */
    public boolean isAdsEnabled() {
        return primaryAdsEnabled;
    }
    public boolean isNativeAdEnabled() {
        return showNativeAd;
    }
    public boolean isTopOnEnabled() {
        return topOnEnabled;
    }
    public boolean isToponEnabled() {
        return topOnEnabled;
    }
    public boolean isAnyThinkEnabled() {
        return topOnEnabled;
    }
    public boolean isFrequencyCapEnabled() {
        return frequencyCapEnabled;
    }
    public int getFrequencyCap() {
        return frequencyCap;
    }
}
