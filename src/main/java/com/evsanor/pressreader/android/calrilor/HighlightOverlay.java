/*
 * A rectangle kept in unscaled page coordinates that draws itself according to style: as a link
 * underline, a shadow or a tinted highlight, or through a PageElement held in its callback.
 * drawPage scales and offsets the bounds to screen space, then drawStyled pads and clamps that
 * rectangle to the canvas before drawing. Paints and drawables are static, built once from app
 * resources when the class loads and shared by every instance, so the shadow and highlight paths
 * set alpha before each draw. Equality and hashing depend only on bounds.
 */
package com.evsanor.pressreader.android.calrilor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;

import app.article2.PageElement;
import app.config.DisplayUtils;
import app.di5.AppRoot;

import com.evsanor.theborneopost.android.R;

public final class HighlightOverlay implements PageDrawable {
    /**
     * Also drives equals and hashCode, so changing it alters the overlay's hash.
     */
    public RectF bounds;
    /**
     * 1 draws a link underline, 2 a shadow, 3 draws through the PageElement in callback, and any
     * other value draws the tinted highlight.
     */
    public final int style;
    /**
     * Returned by getTag; it must be a PageElement when style is 3.
     */
    public Object callback;

    public HighlightOverlay(RectF rect, int style, Object callback) {
        this.bounds = rect;
        this.style = style;
        this.callback = callback;
    }

    @Override
    public RectF getRect() {
        return bounds;
    }

    /**
     * Maps bounds by scale and then offset, e.g. bounds.left 0.1 at scale 1000 with left 20 gives
     * 120. The returned rect is the one drawStyled padded and clamped, and postponeRender adds a
     * gray 3-unit outline over it.
     */
    @Override
    public RectF drawPage(Canvas canvas, float left, float top, float scale, float pageWidth, boolean postponeRender, float selectionOpacity) {
        RectF rect = new RectF(
                bounds.left * scale + left,
                bounds.top * scale + top,
                bounds.right * scale + left,
                bounds.bottom * scale + top);
        drawStyled(canvas, rect, scale, selectionOpacity);
        if (postponeRender) {
            canvas.drawRect(rect, borderPaint);
        }
        return rect;
    }

    /**
     * Compares scaled bounds without page offsets, so screenRect must be in that same scaled
     * space; intersect changes only the local copy.
     */
    @Override
    public boolean isVisible(RectF screenRect, float scale) {
        RectF pageRect = new RectF(
                bounds.left * scale,
                bounds.top * scale,
                bounds.right * scale,
                bounds.bottom * scale);
        return pageRect.intersect(screenRect);
    }

    @Override
    public Object getTag() {
        return callback;
    }

    public static final Paint underlinePaint = new Paint();
    public static final Paint cornerPaint = new Paint();
    public static final Rect highlightPadding = new Rect();
    public static final Rect shadowPadding = new Rect();
    public static final GradientDrawable highlightDrawable;
    public static final NinePatchDrawable shadowDrawable;
    public static final Paint borderPaint;

    static {
        // Runs once at class initialization; every overlay shares the objects built here.
        int pressReaderGreen = AppRoot.getInstance().appContext.getResources().getColor(R.color.pressreader_main_green);
        int linkBlue = AppRoot.getInstance().appContext.getResources().getColor(R.color.highlight_link);
        underlinePaint.setColor(linkBlue);
        cornerPaint.setColor(pressReaderGreen);
        cornerPaint.setStrokeWidth(DisplayUtils.dpToPx(2));

        highlightDrawable = (GradientDrawable) AppRoot.getInstance().appContext.getResources().getDrawable(R.drawable.highlight_drawable);
        // Masks the alpha byte with 0x17 while keeping RGB, so an opaque colour ends at alpha 23
        // of 255, a faint tint.
        highlightDrawable.setColor(pressReaderGreen & 0x17FFFFFF);
        highlightDrawable.getPadding(highlightPadding);

        shadowDrawable = (NinePatchDrawable) AppRoot.getInstance().appContext.getResources().getDrawable(R.drawable.shadow_search);
        shadowDrawable.getPadding(shadowPadding);

        borderPaint = new Paint();
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3.0f);
    }

    /**
     * Works on rectF in screen coordinates and changes it in place; a rect that ends with zero or
     * negative width or height draws nothing.
     */
    public void drawStyled(Canvas canvas, RectF rectF, float scale, float selectionOpacity) {
        if (style == 1/*link*/) {
            // Link rects are clamped to the canvas widened by 3*scale, e.g. 6 beyond each edge at
            // scale 2, and the underline stroke width equals scale.
            float padding = 3 * scale;
            if (rectF.left < -padding) {
                rectF.left = -padding;
            }
            if (rectF.top < -padding) {
                rectF.top = -padding;
            }
            if (rectF.right > padding +  canvas.getWidth()) {
                rectF.right = padding +  canvas.getWidth();
            }
            if (rectF.bottom > padding + canvas.getHeight()) {
                rectF.bottom = padding + canvas.getHeight();
            }
            if (rectF.width() <= 0 || rectF.height() <= 0) return;
            Paint paint = underlinePaint;
            paint.setStrokeWidth(scale * 1);
            canvas.drawLine(rectF.left, rectF.bottom, rectF.right, rectF.bottom, paint);
            return;
        }

        Rect padding = shadowPadding;
        if (style == 3) {
            // Grows by the shadow padding but skips canvas clamping; the cast requires callback to
            // be a PageElement.
            PageElement pe = (PageElement) callback;
            rectF.left -= padding.left;
            rectF.right += padding.right;
            rectF.top -= padding.top;
            rectF.bottom += padding.bottom;
            if (rectF.width() <= 0 || rectF.height() <= 0) {
                return;
            }
            pe.drawContent(canvas, scale, rectF);
            return;
        }

        Drawable drawable = shadowDrawable;
        if (style != 2/*shadow*/) {
            drawable = highlightDrawable;
            padding = highlightPadding;
        }

        // Grows by the chosen drawable's own padding, then clamps so at most that padding extends
        // past the canvas.
        rectF.left -= padding.left;
        rectF.right += padding.right;
        rectF.top -= padding.top;
        rectF.bottom += padding.bottom;

        if (rectF.left < -padding.left) {
            rectF.left = -padding.left;
        }
        if (rectF.top < -padding.top) {
            rectF.top = -padding.top;
        }
        if (rectF.right > canvas.getWidth() + padding.right) {
            rectF.right = canvas.getWidth() + padding.right;
        }
        if (rectF.bottom > canvas.getHeight() + padding.bottom) {
            rectF.bottom = canvas.getHeight() + padding.bottom;
        }

        if (rectF.width() <= 0 || rectF.height() <= 0) return;

        // The drawables are shared, so alpha is set on every draw; bounds are truncated to int.
        drawable.setAlpha((int) (255 * selectionOpacity));
        drawable.setBounds((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        drawable.draw(canvas);

        // Corner lines follow opacity: the drawn share of each edge grows from 0 to 1 as opacity
        // reaches 0.5, then line alpha fades from 255 to 0. At 0.75 edges are full length with
        // alpha 127; at 1 no lines are drawn.
        float corner = Math.min(selectionOpacity, 0.5f) * 2;
        int cornerOpacity = selectionOpacity > 0.5 ? (int) (255 - (2 * selectionOpacity - 1) * 255) : 255;

        if (selectionOpacity < 1) {
            Paint paint = cornerPaint;
            paint.setAlpha(cornerOpacity);

            //bottom left to top left
            canvas.drawLine(rectF.left, rectF.bottom, rectF.left, rectF.bottom - (rectF.bottom - rectF.top) * corner, paint);
            //bottom right to bottom left
            canvas.drawLine(rectF.right, rectF.bottom, rectF.right - (rectF.right - rectF.left) * corner, rectF.bottom, paint);
            //top right to bottom right
            canvas.drawLine(rectF.right, rectF.top, rectF.right, rectF.top + (rectF.bottom - rectF.top) * corner, paint);
            //top left to top right
            canvas.drawLine(rectF.left, rectF.top, rectF.left + (rectF.right - rectF.left) * corner, rectF.top, paint);
        }
    }

    /**
     * Equal when bounds match, ignoring style and callback; a null or any other type falls back to
     * Object equality.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof HighlightOverlay) {
            HighlightOverlay ho = (HighlightOverlay) o;
            return ho.bounds.equals(bounds);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return bounds.hashCode();
    }

    /**
     * Leaves bounds and callback null with shadow style, so bounds must be assigned before
     * drawing, hashing or comparing.
     */
    public HighlightOverlay() {
        style = 2;
    }
}
