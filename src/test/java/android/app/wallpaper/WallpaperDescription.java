/*
 * Test-only placeholder, not the platform class: Robolectric 4.18.1's ShadowWallpaperManager names
 * this Android 16 type in its method signatures, and android-all for SDK 35 lacks it, so without it
 * no WallpaperManager call can run in the tests.
 */
package android.app.wallpaper;

/**
 * Has no members; only its name in this package matters to the test classes that refer to it.
 */
public final class WallpaperDescription {
}
