/*
 * Drives the pager screen opened from a grid tap: page content and swiping, the captions menu item
 * across recreation, the bitmap format Glide produces, and Up back to the grid. Pages are fetched
 * through the adapter's instantiateItem, which returns the fragment the pager already holds for
 * that position.
 */
package com.mivorio.dev746057.app875510;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {

    /**
     * getView is null if the fragment's view has not been created yet, so the tests ask only for
     * positions the pager holds.
     */
    private static View page(Gallery180313_Content screen, int position) {
        Fragment fragment = (Fragment) screen.adapter.instantiateItem(screen.pager, position);
        return fragment.getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void tapOnSecondCellOpensThatPhotoAndASwipeShowsTheNext() {
        // Tapping cell 1 opens the second photo, so the pager starts at index 1.
        Gallery180313_Content screen = Screens.tapToPager(Screens.grid(), 1).get();

        assertEquals(1, screen.pager.getCurrentItem());
        View page = page(screen, 1);
        assertEquals("Green circle", text(page, R.id.title));
        assertEquals("A green circle on white.", text(page, R.id.caption));

        // performLongClick returns true only when something handled the press, here the context
        // menu that PhotoViewerFragment registered.
        assertTrue(page.performLongClick()); // the share and wallpaper menu
        // One ad view inside contentAdLayout, as on the grid.
        assertEquals(1, ((LinearLayout) screen.findViewById(R.id.contentAdLayout)).getChildCount());

        // A smooth scroll; idling lets it settle and the page at index 2 be created.
        screen.pager.setCurrentItem(2, true);
        Screens.idle();
        assertEquals("Blue triangle", text(page(screen, 2), R.id.title));
    }

    @Test
    public void captionsItemHidesEveryHeldCaptionAndSurvivesRecreation() {
        ActivityController<Gallery180313_Content> controller = Screens.tapToPager(Screens.grid(), 1);
        Gallery180313_Content screen = controller.get();

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        Screens.idle();
        // Positions 0 to 2 are the held pages: the one opened at 1 and one neighbour on each side.
        for (int position = 0; position <= 2; position++) {
            assertEquals(View.GONE, page(screen, position).findViewById(R.id.caption_panel).getVisibility());
        }

        // recreate() destroys and rebuilds the activity, and the hidden captions must come back
        // with the restored pages.
        screen = controller.recreate().get();
        Screens.idle();
        assertEquals(View.GONE, page(screen, screen.pager.getCurrentItem()).findViewById(R.id.caption_panel).getVisibility());

        // Choosing the item a second time turns the captions back on.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        Screens.idle();
        assertEquals(View.VISIBLE, page(screen, screen.pager.getCurrentItem()).findViewById(R.id.caption_panel).getVisibility());
    }

    @Test
    public void photoIsLoadedByGlideAsArgb8888() throws Exception {
        Gallery180313_Content screen = Screens.tapToPager(Screens.grid(), 0).get();
        final ImageView photo = page(screen, 0).findViewById(R.id.photo);

        // Glide wraps its result in a GlideBitmapDrawable, which tells the full photo apart from
        // the thumbnail placeholder, a plain BitmapDrawable.
        Screens.await(() -> photo.getDrawable() instanceof GlideBitmapDrawable);
        Bitmap bitmap = ((GlideBitmapDrawable) photo.getDrawable()).getBitmap();
        assertEquals(Bitmap.Config.ARGB_8888, bitmap.getConfig());
    }

    @Test
    public void pagerHasUpBackToTheGridAndTheGridHasNone() {
        Gallery180313 grid = Screens.grid();
        // No navigation icon means isParentReachable returned false on the grid.
        assertNull(((Toolbar) grid.findViewById(R.id.toolbar)).getNavigationIcon());

        Gallery180313_Content screen = Screens.tapToPager(grid, 0).get();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getNavigationIcon());
        // The Up button is found as the toolbar's ImageButton child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick(); // the Up button
            }
        }
        // onSupportNavigateUp started the parent screen and finished this one.
        assertEquals(Gallery180313.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
