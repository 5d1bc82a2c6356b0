// Stand-in for the TopOn (AnyThink) ad SDK (ad service): facts of a shown ad; -1 is no network.
package com.anythink.core.api;

public class ATAdInfo {
    public int getNetworkFirmId() {
        return -1;
    }
}
