/*
 * Draws a title strip over the bottom of its area: a filled band 44 dp tall with one static text
 * layout drawn inside it. Both paints are static and shared by every instance. The class
 * initializer sets text size and weight once from the tablet check and the large-text setting, and
 * each constructor overwrites the shared colours from its own context. setTitle builds or clears
 * the layout and invalidates, and onDraw draws nothing while no title is set.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.config.DisplayUtils;

import com.evsanor.theborneopost.android.R;

import app.di5.AppRoot;

import compat.CompatHelpers;

public class OrderImageTitle extends View {
    public static final TextPaint titlePaint;
    public static final Paint overlayPaint = new Paint();

    static {
        overlayPaint.setAntiAlias(true);
        overlayPaint.setColor(AppRoot.getInstance().appContext.getResources().getColor(R.color.colorOverlays));
        overlayPaint.setStyle(Paint.Style.FILL);
        titlePaint = new TextPaint();

        titlePaint.setAntiAlias(true);
        titlePaint.setColor(AppRoot.getInstance().appContext.getResources().getColor(R.color.colorOverlays));
        titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DisplayUtils.isTablet() ? 13 : 10,
                AppRoot.getInstance().appContext.getResources().getDisplayMetrics()));

        // Read once at class load, so a later change to the setting has no effect on these paints
        // in the same process.
        if (AppRoot.getInstance().getUserSettings().isLargeTextEnabled()) {
            titlePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                    AppRoot.getInstance().appContext.getResources().getDisplayMetrics()));
            titlePaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        }
    }

    public StaticLayout titleLayout;

    public OrderImageTitle(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Changes the colours for all instances, because the paints are static.
        titlePaint.setColor(CompatHelpers.ColorResolver.getColor(context, R.color.colorOnSecondary));
        overlayPaint.setColor(CompatHelpers.ColorResolver.getColor(context, R.color.colorSecondaryVariant));

        setBackgroundColor(Color.TRANSPARENT);
    }

    private float getTitleHeight() {
        return DisplayUtils.dp(44);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (titleLayout != null) {
            Rect bounds = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawRect(0, bounds.height() - getTitleHeight(), bounds.width(), bounds.height(), overlayPaint);

            int save = canvas.save();
            // Insets the text 7 dp from the left and centres it vertically in the band. Example: a
            // layout 20 dp tall gets (44 - 20) / 2 = 12 dp of space above it.
            canvas.translate(DisplayUtils.density * 7.0f, bounds.height() - getTitleHeight() + (getTitleHeight() - (float) titleLayout.getHeight()) / 2.0f);
            titleLayout.draw(canvas);
            canvas.restoreToCount(save);
        }
    }

    public void setTitle(String title) {
        // A null or empty title clears the layout, which also removes the band.
        titleLayout = null;
        if (!TextUtils.isEmpty(title)) {
            // Wraps at a fixed 320 dp whatever the view width is, with no extra line spacing.
            titleLayout = new StaticLayout(title, titlePaint, DisplayUtils.dp(320), Layout.Alignment.ALIGN_NORMAL, 1.0f, 1.0f, false);
        }
        invalidate();
    }
}
