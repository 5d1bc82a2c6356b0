package ad.webview;

/**
 * The advertised app and the hosts the page may check. With a package id set, click URLs are
 * followed on a thread of their own.
 */
public class AppInfo {
    public String packageId = "";
    public String[] allowedDomains = new String[0];

    public String getPackageId() {
        return packageId;
    }

    public String getAsyncLoadKey() {
        return packageId;
    }

    public String[] getAllowedDomains() {
        return allowedDomains;
    }
}
