/*
 * Tests the set-as-wallpaper action, run under Robolectric, from the photo grid's context menu and
 * from the pager screen's menu. Each test drives a screen through its menu handler. It then checks
 * the shadowed activity for permission requests and started intents, the public Pictures folder
 * for the exported copy, and the shadow wallpaper manager and toasts. Storage is granted on the
 * shadow application before the action when a test wants it. Otherwise the tests expect a request
 * with code 2 and feed the answer back through onRequestPermissionsResult themselves.
 */
package com.mivorio.dev746057.app875510;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * The only permission the tests grant, expect to be requested and report back as granted or
     * denied.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * The item id is the photo position and group 1 marks the wallpaper action. In the grid,
     * position 3 leads to photo_04.jpg.
     */
    private static RoboMenuItem wallpaperItem(int position) {
        RoboMenuItem item = new RoboMenuItem(position);
        item.setGroupId(1);
        return item;
    }

    /**
     * Must run before the action, or the screen asks for the permission instead of exporting.
     */
    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
    }

    /** The copies that the screens made in their folder under Pictures. */
    private static File[] exported() {
        // listFiles gives null when Pictures does not exist yet. Only the first subfolder is read,
        // so the screens are expected to write into a single folder.
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // An empty array lets the denial test assert length 0 without a null check.
        return folders == null || folders.length == 0 ? new File[0] : folders[0].listFiles();
    }

    /** The photo is copied as wallpaper.jpg and offered by its media URI to "set as" apps. */
    private static void assertOffered(Activity screen, String photo) throws Exception {
        // getNextStartedActivity takes the oldest queued intent, so the chooser must be the first
        // one left after any cleared permission request.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real attach-data request as EXTRA_INTENT.
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // An authority of "media" shows the photo is offered by a MediaStore content URI, not a
        // file path.
        assertEquals("media", attach.getData().getAuthority());

        File[] files = exported();
        // Exactly one file, so a second export within the same test would fail here.
        assertEquals(1, files.length);
        assertEquals("wallpaper.jpg", files[0].getName());
        // A byte-for-byte match with the gallery_0 asset shows the copy is unaltered.
        assertArrayEquals(ShareTest.read(screen.getAssets().open("Gallery180313/gallery_0/" + photo)),
                ShareTest.read(new FileInputStream(files[0])));
    }

    @Test
    public void gridOffersThePhotoAsWallpaper() throws Exception {
        grantStorage();
        Gallery180313 grid = Screens.grid();
        // true means the grid handled the group-1 item.
        assertTrue(grid.onContextItemSelected(wallpaperItem(3)));
        assertOffered(grid, "photo_04.jpg");
    }

    @Test
    public void pagerOffersTheCurrentPhotoAsWallpaperOnceStorageIsGranted() throws Exception {
        // The pager opened at position 1 shows photo_02.jpg. Item id 0 below does not choose the
        // photo; the current page does.
        Gallery180313_Content screen = Screens.tapToPager(Screens.grid(), 1).get();
        screen.onContextItemSelected(wallpaperItem(0));
        // Storage is not granted yet, so the screen requests it with code 2, which the result call
        // must repeat.
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
        // Otherwise assertOffered would read the permission request instead of the chooser.
        shadowOf(screen).clearNextStartedActivities(); // the system's permission dialog

        grantStorage();
        screen.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertOffered(screen, "photo_02.jpg");
    }

    @Test
    public void deniedStorageSetsNothing() {
        Gallery180313 grid = Screens.grid();
        grid.onContextItemSelected(wallpaperItem(0));
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        shadowOf(grid).clearNextStartedActivities(); // the system's permission dialog

        // A denied result must start nothing and leave no exported file.
        grid.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(grid).getNextStartedActivity());
        assertEquals(0, exported().length);
    }

    @Test
    public void rationaleAsksForStorageOnlyFromItsPositiveButton() {
        // Makes the screen explain itself in a dialog before it requests anything.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        Gallery180313_Content screen = Screens.tapToPager(Screens.grid(), 0).get();

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        // The negative button only dismisses, so no request is recorded.
        clickLatestDialog(AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(screen).getLastRequestedPermission());

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        // The positive button must lead to exactly the storage request with code 2.
        clickLatestDialog(AlertDialog.BUTTON_POSITIVE);
        assertEquals(STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(2, shadowOf(screen).getLastRequestedPermission().requestCode);
    }

    private static void clickLatestDialog(int button) {
        // The most recently shown dialog, which must be a support AlertDialog for the cast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(button).performClick();
        Screens.idle();
    }

    @Test
    public void withNoSetAsAppTheWallpaperIsSetDirectlyAndToastedOnce() {
        grantStorage();
        // With activity checks on, starting an intent that no activity resolves throws, so the
        // screen must fall back to WallpaperManager.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Gallery180313 grid = Screens.grid();
        grid.onContextItemSelected(wallpaperItem(0));
        // A system wallpaper bitmap shows the fallback set it directly.
        assertNotNull(shadowOf(WallpaperManager.getInstance(grid)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // Two change broadcasts must still give only one success toast.
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        grid.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        Screens.idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }
}
