/*
 * Helpers shared by the screen tests. Each start builds the activity through setup and then drains
 * the main looper, so posted work such as the delayed ad load has run before any assertion.
 */
package com.mivorio.dev746057.app875510;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Starts the screens as the app joins them: the grid, and the pager from a tap on a grid cell. */
final class Screens {

    private Screens() {
    }

    static Gallery180313 grid() {
        Gallery180313 grid = Robolectric.buildActivity(Gallery180313.class).setup().get();
        idle();
        return grid;
    }

    static View cell(Gallery180313 grid, int position) {
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition is null for a position without a laid-out cell, and
        // this line then throws NullPointerException.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the grid cell and starts the screen that the tap asked for. */
    static ActivityController<Gallery180313_Content> tapToPager(Gallery180313 grid, int position) {
        cell(grid, position).performClick();
        // The grid's start is only recorded, not carried out, so the recorded intent, with its
        // extras, is used to build the pager.
        Intent started = shadowOf(grid).getNextStartedActivity();
        ActivityController<Gallery180313_Content> pager = Robolectric.buildActivity(Gallery180313_Content.class, started).setup();
        idle();
        return pager;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: decoding runs on other threads. */
    static void await(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of idling plus a 10 ms sleep, about two seconds, ending early as soon
        // as the condition holds.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        // Checked once more after the last round, so a condition met by the final idle still
        // passes.
        if (!condition.call()) {
            throw new AssertionError("condition not met in time");
        }
    }
}
