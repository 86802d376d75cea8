/*
 * A RecyclerView with a gallery mode in which neighbouring items can overlap. In that mode, hit
 * testing checks the neighbours of the touched child against hit rects narrowed by the item
 * padding, and children draw in reverse order. Exceptions from the superclass layout are logged
 * instead of thrown.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.logging.Logger2;

public class RecyclerViewEx extends RecyclerView {

    /**
     * A single Rect reused for every hit test so that touches allocate nothing.
     */
    public final Rect hitRect = new Rect();
    public int itemHorizontalPadding;
    public boolean galleryMode;

    public RecyclerViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final View findChildViewUnder(float x, float y) {
        View insideChild = super.findChildViewUnder(x, y);
        // Gallery handling needs at least two children and a child found by the default search;
        // otherwise the default result stands.
        if (this.galleryMode && insideChild != null && getChildCount() > 1) {
            int childIndex = indexOfChild(insideChild);
            int childrenCount = getChildCount();

            // Checks the previous child, then the next, then the child itself, and returns the
            // first whose narrowed rect holds the point. With a rect of 0 to 400 and a padding of
            // 20 or -20, the test span is 20 to 380.
            for (int expandedChildIndex : new int[]{childIndex - 1, childIndex + 1, childIndex}) {
                if (expandedChildIndex >= 0 && expandedChildIndex < childrenCount) {
                    View expandedChild = getChildAt(expandedChildIndex);
                    if (expandedChild.getVisibility() == VISIBLE) {
                        expandedChild.getHitRect(this.hitRect);
                        this.hitRect.left += Math.abs(this.itemHorizontalPadding);
                        this.hitRect.right -= Math.abs(this.itemHorizontalPadding);

                        if (this.hitRect.contains((int) x, (int) y)) {
                            return expandedChild;
                        }
                    }
                }
            }
        }

        return insideChild;
    }

    @Override
    public final int getChildDrawingOrder(int childCount, int i) {
        // With three children, position 0 draws child 2, so earlier items are drawn last and end
        // up on top.
        return (!this.galleryMode || i < 0) ? super.getChildDrawingOrder(childCount, i) : childCount - i - 1;
    }

    public int getItemHorizontalPadding() {
        return this.itemHorizontalPadding;
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (IndexOutOfBoundsException | NullPointerException e) {
            // An IndexOutOfBoundsException or NullPointerException from layout is logged and
            // swallowed, so this pass ends without completing.
            Logger2.error(e);
        }
    }

    public void setGalleryMode(boolean galleryMode, int itemHorizontalPadding) {
        this.galleryMode = galleryMode;
        this.itemHorizontalPadding = itemHorizontalPadding;
        // getChildDrawingOrder is used only while this flag is on.
        setChildrenDrawingOrderEnabled(galleryMode);
    }

    public static abstract class OnLayoutSizeChangeListener implements View.OnLayoutChangeListener {

        public abstract void onSizeChanged();

        @Override
        public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Fires only when the width or height changed and the new size is positive both ways;
            // a move at the same size does not fire.
            if ((top - bottom != oldTop - oldBottom || left - right != oldLeft - oldRight) && right - left > 0
                    && bottom - top > 0) {
                onSizeChanged();
            }
        }
    }
}
