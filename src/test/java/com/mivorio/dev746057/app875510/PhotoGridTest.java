/*
 * Checks the grid screen: one laid-out cell per entry in the photo file array, each with a decoded
 * thumbnail, the toolbar title, and one child in the ad layout. Also checks that ThumbnailTask
 * delivers only to a view whose tag still names its path.
 */
package com.mivorio.dev746057.app875510;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoGridTest {

    @Test
    public void launcherScreenShowsEveryPhotoThumbnailUnderItsTitle() throws Exception {
        final Gallery180313 grid = Screens.grid();
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        final int photos = grid.getResources().getStringArray(R.array.Gallery180313_photo_files).length;

        assertEquals(photos, recycler.getAdapter().getItemCount());
        // Holds only if every cell fits on screen and is laid out together.
        assertEquals(photos, recycler.getChildCount());
        for (int i = 0; i < photos; i++) {
            final ImageView thumbnail = Screens.cell(grid, i).findViewById(R.id.thumbnail);
            // A BitmapDrawable is what ThumbnailTask sets; await gives up after about two seconds.
            Screens.await(() -> thumbnail.getDrawable() instanceof BitmapDrawable);
            assertEquals(240, thumbnail.getDrawable().getIntrinsicWidth()); // the asset's own size
        }
        assertEquals("Photo Gallery", ((Toolbar) grid.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(1, ((LinearLayout) grid.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void thumbnailGoesOnlyToAViewStillShowingItsPhoto() throws Exception {
        String path = "Gallery180313/gallery_0/photo_01.jpg";
        ImageView movedOn = new ImageView(RuntimeEnvironment.getApplication());
        // The tag names another photo, as a recycled cell's would.
        movedOn.setTag("Gallery180313/gallery_0/photo_02.jpg");
        final ImageView waiting = new ImageView(RuntimeEnvironment.getApplication());
        waiting.setTag(path);

        // Both tasks decode the same path, and only the second view's tag matches it.
        new ThumbnailTask(movedOn, path).execute();
        new ThumbnailTask(waiting, path).execute();
        Screens.await(() -> waiting.getDrawable() != null);
        // execute() runs tasks one after another, so by the time waiting is filled, movedOn's
        // result has already been handled and refused.
        assertNull(movedOn.getDrawable());
    }
}
