// Stand-in for the TopOn (AnyThink) ad SDK (ad service): an ad error with its message.
package com.anythink.core.api;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
