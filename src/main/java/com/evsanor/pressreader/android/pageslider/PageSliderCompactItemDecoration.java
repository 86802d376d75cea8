/*
 * Gives slider items a negative horizontal offset of 8dp on each side, so neighbours overlap, and
 * a positive 8dp on the outer edge of the first and last items.
 */
package com.evsanor.pressreader.android.pageslider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.config.DisplayUtils;

public final class PageSliderCompactItemDecoration extends RecyclerView.ItemDecoration {

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int layoutPosition = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        int dpToPx = -DisplayUtils.dpToPx(8);
        int dpToPx2 = -DisplayUtils.dpToPx(8);
        // Example with three items, as left/right in dp: item 0 gets (8, -8), item 1 gets (-8, -8)
        // and item 2 gets (-8, 8). A single item counts only as the first one, so it gets (8, -8).
        if (layoutPosition == 0) {
            dpToPx = DisplayUtils.dpToPx(8);
        } else if (layoutPosition == recyclerView.getAdapter().getItemCount() - 1) {
            dpToPx2 = DisplayUtils.dpToPx(8);
        }
        rect.set(dpToPx, 0, dpToPx2, 0);
    }
}
