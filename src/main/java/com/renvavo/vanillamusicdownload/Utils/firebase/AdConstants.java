/*
 * Constants for ad event logging: three enums, for ad platform, format and placement, whose value
 * strings match their constant names, plus a lookup from numeric network firm ids to display
 * names. FirebaseEventLogger puts these strings into analytics bundles.
 */
package com.renvavo.vanillamusicdownload.Utils.firebase;

public class AdConstants {

    public enum AdPlatform {
        ADMOB("ADMOB"),
        TOPONAD("TOPONAD");
        /**
         * Always equals the constant's name, so getValue returns the same text as name().
         */
        public final String value;
        private AdPlatform(String s) {
            value = s;
        }
        public String getValue() {
            return value;
        }
    };


    public enum AdFormat {
        INTERSTITIAL("INTERSTITIAL"),
        BANNER("BANNER"),
        NATIVE("NATIVE");
        public final String value;
        private AdFormat(String s) {
            value = s;
        }
        public String getValue() {
            return value;
        }
    };

    /**
     * Grouped as three interstitial, three banner and four native placements. The switches in
     * FirebaseEventLogger follow this grouping, so a new placement must be added there too or its
     * events get no AD_FORMAT or AD_UNIT_NAME.
     */
    public enum AdPlacement {
        WELCOME("WELCOME"),
        DOWNLOAD("DOWNLOAD"),
        HOME_TO_OTHER_SCREEN("HOME_TO_OTHER_SCREEN"),

        BANNER_HOME("BANNER_HOME"),
        BANNER_FILES("BANNER_FILES"),
        BANNER_SETTING("BANNER_SETTING"),

        NATIVE_SEARCH("NATIVE_SEARCH"),
        NATIVE_LIST_DATA("NATIVE_LIST_DATA"),
        NATIVE_PLAYER_SCREEN("NATIVE_PLAYER_SCREEN"),
        NATIVE_EXIT("NATIVE_EXIT");
        public final String value;
        private AdPlacement(String s) {
            value = s;
        }
        public String getValue() {
            return value;
        }
    };

    /**
     * Any id not listed, including the -1 passed for AdMob events, returns "undefined".
     */
    public static String getNetworkName(int firmId) {
        switch (firmId) {
            case 1:
                return "Facebook";
            case 2:
                return "Admob";
            case 3:
                return "Inmobi";
            case 6:
                return "Mintegral";
            case 9:
                return "Chartboost";
            case 10:
                return "Tapjoy";
            case 11:
                return "Ironsource";
            case 12:
                return "UnityAds";
            case 13:
                return "Vungle";
            case 14:
                return "Adcolony";
            case 21:
                return "Appnext";
            case 24:
                return "Maio";
            case 25:
                return "StartApp";
            case 32:
                return "myTarget";
            case 36:
                return "Ogury";
            case 37:
                return "Fyber";
            case 50:
                return "Pangle";
            case 66:
                return "TopOnAdx";
            default:
                return "undefined";
        }
    }
}
