/*
 * Builds a vertical stack of a top arrow, a horizontal bubble (left arrow, text, right arrow) and
 * a bottom arrow, all plain views in one background colour, with every arrow hidden at first. show
 * tries each requested arrow in order: it shows that arrow, measures the tip within the frame,
 * works out where the tip would sit beside the anchor, and rejects that place if it leaves the
 * frame or overlaps a hit area. The first place that fits is written into the tip's margins; if
 * none fits, the tip becomes GONE.
 */
package com.evsanor.pressreader.android.tooltips;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evsanor.theborneopost.android.R;

import java.util.List;

import app.config.DisplayUtils;

/**
 * A tip bubble: one text on a dark background, placed by the layout that holds it or next to an
 * anchor by {@link #show}. Its arrows (plain squares of the bubble's colour) sit above and below
 * the bubble, at its end, and on its left and right sides.
 */
public class ToolTipView extends LinearLayout {

    /**
     * Where the arrow points from: Right puts the tip left of the anchor with the arrow on its
     * right side; BottomEnd puts it above the anchor with the arrow at its bottom end.
     */
    public enum Arrow { Right, BottomEnd }

    private final TextView textView;
    private final LinearLayout bubbleView;
    private final View leftArrow;
    private final View topArrow;
    private final View rightArrow;
    private final View bottomArrow;

    public ToolTipView(Context context) {
        this(context, null);
    }

    public ToolTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int color = ContextCompat.getColor(context, R.color.tooltip_background);
        // 8 dp of padding on every side of the text, converted to pixels.
        int padding = DisplayUtils.dpToPx(8);
        textView = new TextView(context);
        textView.setTextColor(ContextCompat.getColor(context, R.color.tooltip_text));
        textView.setBackgroundColor(color);
        textView.setPadding(padding, padding, padding, padding);
        bubbleView = new LinearLayout(context);
        bubbleView.setOrientation(HORIZONTAL);
        bubbleView.setGravity(Gravity.CENTER_VERTICAL);
        topArrow = arrow(context, color);
        leftArrow = arrow(context, color);
        rightArrow = arrow(context, color);
        bottomArrow = arrow(context, color);
        bubbleView.addView(leftArrow);
        bubbleView.addView(textView);
        bubbleView.addView(rightArrow);
        // END gravity puts the top and bottom arrows at the bubble's right end in a left-to-right
        // layout.
        addView(topArrow, arrowParams());
        addView(bubbleView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(bottomArrow, arrowParams());
        // Every arrow stays hidden until show or the caller turns one on.
        setArrowVisibility(false, false, false, false);
    }

    private static View arrow(Context context, int color) {
        View arrow = new View(context);
        arrow.setBackgroundColor(color);
        // The side arrows are 8 dp squares in the bubble's LinearLayout.
        arrow.setLayoutParams(new LayoutParams(DisplayUtils.dpToPx(8), DisplayUtils.dpToPx(8)));
        return arrow;
    }

    private static LayoutParams arrowParams() {
        LayoutParams params = new LayoutParams(DisplayUtils.dpToPx(8), DisplayUtils.dpToPx(8));
        params.gravity = Gravity.END;
        return params;
    }

    public TextView getTextView() {
        return textView;
    }

    /** The bubble (the text with its side arrows), laid out in this view as a LinearLayout child. */
    public LinearLayout getBubbleView() {
        return bubbleView;
    }

    public void setArrowVisibility(boolean left, boolean top, boolean right, boolean bottom) {
        leftArrow.setVisibility(left ? VISIBLE : GONE);
        topArrow.setVisibility(top ? VISIBLE : GONE);
        rightArrow.setVisibility(right ? VISIBLE : GONE);
        bottomArrow.setVisibility(bottom ? VISIBLE : GONE);
    }

    /**
     * Places a visible tip next to {@code anchor} with the first arrow whose placement fits in
     * {@code frame} and covers none of the rectangles in {@code hitAreas}; the tip is hidden when
     * none fits. A hidden tip stays hidden. Anchor and frame are in the coordinates of the layout
     * that holds the tip, whose margins place it.
     */
    public void show(List<?> hitAreas, Rect anchor, Rect frame, Arrow... arrows) {
        // A tip made GONE by an earlier show that found no place stays GONE, so later calls do
        // nothing until the caller makes it visible.
        if (getVisibility() != VISIBLE) {
            return;
        }
        for (Arrow arrow : arrows) {
            // The arrow is turned on before measuring, so the measured size includes it.
            setArrowVisibility(false, false, arrow == Arrow.Right, arrow == Arrow.BottomEnd);
            // AT_MOST lets the tip wrap its text up to the frame's size.
            measure(MeasureSpec.makeMeasureSpec(frame.width(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(frame.height(), MeasureSpec.AT_MOST));
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // With anchor (200, 100, 260, 140) and a 120 by 40 tip, Right gives (80, 100, 200,
            // 140), centred on the anchor's centre line at 120, and BottomEnd gives (140, 60, 260,
            // 100), above the anchor with the right edges aligned.
            Rect tip = arrow == Arrow.Right
                    ? new Rect(anchor.left - width, anchor.centerY() - height / 2, anchor.left, anchor.centerY() - height / 2 + height)
                    : new Rect(anchor.right - width, anchor.top - height, anchor.right, anchor.top);
            // The frame's own left and top are not used: the tip must lie between 0,0 and the
            // frame's width and height.
            if (tip.left < 0 || tip.top < 0 || tip.right > frame.width() || tip.bottom > frame.height() || covers(tip, hitAreas)) {
                continue;
            }
            // Only margin layout params can carry the place; with other params the tip keeps its
            // position, but the chosen arrow stays shown and the loop still ends.
            if (getLayoutParams() instanceof MarginLayoutParams) {
                MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
                params.leftMargin = tip.left;
                params.topMargin = tip.top;
                // Setting the params again requests a layout, so the new margins take effect.
                setLayoutParams(params);
            }
            return;
        }
        // Reached when no arrow fits, and also when no arrows are passed.
        setVisibility(GONE);
    }

    private static boolean covers(Rect tip, List<?> hitAreas) {
        for (Object area : hitAreas) {
            // Only Rect entries are tested; other objects in the list are ignored.
            if (area instanceof Rect && Rect.intersects(tip, (Rect) area)) {
                return true;
            }
        }
        return false;
    }
}
