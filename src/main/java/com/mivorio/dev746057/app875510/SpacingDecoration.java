/*
 * Converts the dp spacing to pixels once, and every item gets the same inset on all four sides, so
 * the outer edges of the list get only half of it.
 */
package com.mivorio.dev746057.app875510;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Half the spacing on every side of a cell, so that neighbouring cells are the full spacing apart. */
public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private final int halfSpace;

    public SpacingDecoration(Context context, float dp) {
        // For example, 8 dp at density 2.0 is 16 px, which halves to 8. A float half rounds, so 7
        // px gives 3.5, which rounds to 4.
        halfSpace = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
