package ad.webview;

/**
 * One ad zone as the host sets it up. Listener events name the zone by its zoneEid.
 */
public class AdZone {
    public String zoneEid;
    public String zoneId;
    public boolean defaultMute;
    public boolean skipAllowed;
    public int skippableAfterSec;

    public AdZone(String zoneEid, String zoneId) {
        this.zoneEid = zoneEid;
        this.zoneId = zoneId;
    }

    public String getAdId() {
        return zoneEid;
    }

    public String getZoneEid() {
        return zoneEid;
    }

    public String getZoneId() {
        return zoneId;
    }

    public boolean isDefaultMute() {
        return defaultMute;
    }

    public boolean isSkipAllowed() {
        return skipAllowed;
    }

    public int getSkippableAfterSec() {
        return skippableAfterSec;
    }
}
