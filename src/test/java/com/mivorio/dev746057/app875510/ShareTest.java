/*
 * Checks both share paths and the asset provider. The grid's context menu shares a content URI
 * served straight from the assets, the pager's share item shares a copy through the app's
 * provider, and in both cases the bytes read back through the resolver must equal the asset's own.
 * It also checks the provider's query columns and that it refuses a path naming no asset.
 */
package com.mivorio.dev746057.app875510;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /**
     * Base URI of the asset provider; the asset path follows the last slash.
     */
    private static final String PROVIDER = "content://com.mivorio.dev746057.app875510.provider.FileAssetProvider/";

    /**
     * Reads the whole stream and closes it, even when reading fails.
     */
    static byte[] read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // With a non-empty buffer, read returns at least one byte or -1 at the end, so > 0
            // stops exactly at the end.
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** The stream that the started chooser hands on, checked to hold the photo's bytes. */
    private static Uri sharedStream(Activity screen, String photo) throws IOException {
        // The screen wraps its ACTION_SEND in a chooser, so the send intent is the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(read(screen.getAssets().open("Gallery180313/gallery_0/" + photo)),
                read(screen.getContentResolver().openInputStream(uri)));
        return uri;
    }

    @Test
    public void gridSharesThePhotoThroughTheAssetProvider() throws Exception {
        Gallery180313 grid = Screens.grid();
        RoboMenuItem share = new RoboMenuItem(1);
        share.setGroupId(3);
        // The context menu is never shown; onContextItemSelected receives the item directly.
        assertTrue(grid.onContextItemSelected(share));

        Uri uri = sharedStream(grid, "photo_02.jpg");
        // The asset path is appended to the provider base unchanged.
        assertEquals(PROVIDER + "Gallery180313/gallery_0/photo_02.jpg", uri.toString());
        // The provider reports image/jpeg for a JPEG asset.
        assertEquals("image/jpeg", grid.getContentResolver().getType(uri));
    }

    @Test
    public void pagerSharesACopyThroughTheFileProvider() throws Exception {
        // Cell 2 opens the photo_03 page.
        Gallery180313_Content screen = Screens.tapToPager(Screens.grid(), 2).get();
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.share));

        Uri uri = sharedStream(screen, "photo_03.jpg");
        // Only the authority is fixed; the path of the copy is left to the provider.
        assertEquals("com.mivorio.dev746057.app875510.provider", uri.getAuthority());
    }

    @Test
    public void assetProviderReportsSizeOnlyForAPhotoAndRefusesOtherUris() throws Exception {
        ContentResolver resolver = Screens.grid().getContentResolver();
        byte[] photo = read(resolver.openInputStream(Uri.parse(PROVIDER + "Gallery180313/gallery_0/photo_01.jpg")));

        // With a null projection the row carries the display name, size and MIME type.
        try (Cursor row = resolver.query(Uri.parse(PROVIDER + "Gallery180313/gallery_0/photo_01.jpg"), null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo_01.jpg", row.getString(row.getColumnIndexOrThrow("_display_name")));
            assertEquals(photo.length, row.getLong(row.getColumnIndexOrThrow("_size")));
            assertEquals("image/jpeg", row.getString(row.getColumnIndexOrThrow("mime_type")));
        }

        Uri missing = Uri.parse(PROVIDER + "Gallery180313/gallery_0/missing.jpg");
        try (Cursor row = resolver.query(missing, null, null, null, null)) {
            // For a missing asset the row has no _size column at all, rather than a zero size.
            assertFalse(java.util.Arrays.asList(row.getColumnNames()).contains("_size"));
        }
        try {
            resolver.openInputStream(missing);
            fail("a URI naming no photo opened");
        } catch (FileNotFoundException e) {
            // The message is matched exactly, so the provider's wording has to stay as it is.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }
}
