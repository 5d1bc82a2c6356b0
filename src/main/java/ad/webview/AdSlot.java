/*
 * Plays ads by zone. Both isReady and play first require a context whose zones map contains the
 * zone id, and then defer to b_2.o.
 */
package ad.webview;

public class AdSlot {

    public AdContext context;
    public boolean enabled;

    public AdSlot(){}

    public AdSlot(String zoneId, AdContext context) {
        this.context = context;
    }

    public boolean isReady(String zoneId) {
        if (context == null || !context.zones.containsKey(zoneId)) {
            return false;
        }

        // Reached only for zones registered in context.zones; an unknown zone or a null context
        // gives false without calling b_2.o.
        return jp.maio.sdk.android.b_2.o.a(zoneId);
    }

    public void setContext(AdContext context) {
        this.context = context;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Does nothing unless isReady passes, so b_2.o.b is only called for a registered zone that
     * reports ready.
     */
    public void play(String zoneId) {
        if (context == null || !context.zones.containsKey(zoneId)) {
            return;
        }

        if (isReady(zoneId)) {
            jp.maio.sdk.android.b_2.o.b(zoneId);
        }
    }
}
