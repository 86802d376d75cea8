/*
 * Gives the first spread in the page strip a left gap and the last spread a right gap, each equal
 * to that item's own spacing, and leaves the spreads between them without offsets. With one item
 * only the left gap is applied, because the first-position check is tested first.
 */
package com.evsanor.pressreader.android.pageslider;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.pageslider.PageItem;
import app.pageslider.PageSliderAdapter;

public final class PageSpacingDecoration extends RecyclerView.ItemDecoration {

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        PageSliderAdapter adapter = (PageSliderAdapter) parent.getAdapter();
        PageItem item = adapter.getItem(position);

        int left = 0;
        int right = 0;
        if (position == 0) {
            left = item.spacing;
        } else if (position == parent.getAdapter().getItemCount() - 1) {
            right = item.spacing;
        }

        outRect.set(left, 0, right, 0);
    }

}
