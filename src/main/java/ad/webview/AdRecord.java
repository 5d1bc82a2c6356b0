/*
 * Holds one zone's ad entry as a Serializable object: its zone ID, optional flag, URL, local path,
 * cached flag and creation time. Every field is public and can be changed after construction.
 */
package ad.webview;

import java.io.Serializable;
import java.util.Date;

public final class AdRecord implements Serializable {
    public String zoneId;
    public Boolean optional;
    public String url;
    public String path;
    public Boolean cached;
    public Date createdAt;

    public AdRecord(String zoneId, String campaignId, String bannerId, String filename, Boolean optional, String url, String path, Boolean cached, Date createdAt) {
        this.zoneId = zoneId;
        this.optional = optional;
        this.url = url;
        this.path = path;
        this.cached = cached;
        this.createdAt = createdAt;
    }
}
