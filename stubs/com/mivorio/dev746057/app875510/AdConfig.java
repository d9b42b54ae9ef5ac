/*
 * Stand-in for the ad service's configuration: no ad network is reached here. It holds only the
 * placement that the screens name.
 */
package com.mivorio.dev746057.app875510;

public final class AdConfig {

    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
