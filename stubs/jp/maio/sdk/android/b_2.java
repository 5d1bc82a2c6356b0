package jp.maio.sdk.android;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the maio SDK's public entry point: a(zone) tells whether the zone can show an ad,
 * b(zone) shows it. The host marks a zone ready in readyZones; showing uses the ad up.
 */
public class b_2 {
    public static final b_2 o = new b_2();
    public final Set<String> readyZones = new HashSet<>();
    public String shownZone;

    public boolean a(String zoneId) {
        return readyZones.contains(zoneId);
    }

    public void b(String zoneId) {
        readyZones.remove(zoneId);
        shownZone = zoneId;
    }
}
