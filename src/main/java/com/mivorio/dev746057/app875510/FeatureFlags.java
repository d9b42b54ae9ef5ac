/*
 * Fixed feature switches; isWallpaperDisabled always returns false, so wallpaper stays on.
 */
package com.mivorio.dev746057.app875510;

public final class FeatureFlags {

    private FeatureFlags() {
    }

    public static boolean isWallpaperDisabled() {
        return false;
    }
}
