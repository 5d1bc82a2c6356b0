package jp.maio.sdk.android;

import java.io.File;

/**
 * Stand-in for the maio SDK's downloaded creative: its files under one folder (the HTML template
 * and the movie), its ids and its campaign, as the host sets them.
 */
public class AdContent {
    public final File folder;
    public int creativeId;
    public int campaignId;
    public int forceViewSeconds;
    public String templateName = "template.html";
    public String moviePath = "movie.mp4";
    public String viewCompletedTrackingUrl = "";
    public final Campaign campaign = new Campaign();

    public AdContent(File folder) {
        this.folder = folder;
    }

    public File getFile(String name) {
        return new File(folder, name);
    }

    public int getCreativeId() {
        return creativeId;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public int getContentId() {
        return campaignId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public String getTemplatePath() {
        return moviePath;
    }

    public String getViewCompletedTrackingUrl() {
        return viewCompletedTrackingUrl;
    }

    public int getForceViewSeconds() {
        return forceViewSeconds;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    /** The campaign's conversion-tracking settings; query names are empty unless set. */
    public class Campaign {
        public String conversionTraceMode = "";
        public String ctidQueryName = "";
        public String amidQueryName = "";
        public String adidQueryName = "";
        public String cbQueryName = "";
        public String hzidQueryName = "";
        public String shzi = "";
        public String ec = "";
        public int adMediaId;

        public String getConversionTraceMode() {
            return conversionTraceMode;
        }

        public String getCtidQueryName() {
            return ctidQueryName;
        }

        public String getAmidQueryName() {
            return amidQueryName;
        }

        public String getAdidQueryName() {
            return adidQueryName;
        }

        public String getCbQueryName() {
            return cbQueryName;
        }

        public String getHzidQueryName() {
            return hzidQueryName;
        }

        public String getShzi() {
            return shzi;
        }

        public int getCampaignId() {
            return campaignId;
        }

        public int getAdMediaId() {
            return adMediaId;
        }

        public String getEc() {
            return ec;
        }
    }
}
