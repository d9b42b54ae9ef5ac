/*
 * Wallpaper entry points. The compatibility chooser is always reported absent, so callers can
 * check hasAlternative and open the system's set-wallpaper screen.
 */
package com.mivorio.dev746057.app875510;

import android.app.Activity;
import android.content.Intent;

public final class WallpaperCompat {

    private WallpaperCompat() {
    }

    /** A "set as" chooser from a compatibility library; it matters only below SDK 9. */
    public static boolean isChooserAvailable() {
        return false;
    }

    /** Whether the system's own wallpaper picker is there. */
    public static boolean hasAlternative() {
        // resolveActivity is null when no activity handles ACTION_SET_WALLPAPER. This depends on
        // MivorioApplication having already set its instance.
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(MivorioApplication.getInstance().getPackageManager()) != null;
    }

    public static void openAlternative(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
