/*
 * Parsing tolerates decimal text by truncating it, and failed parts become zero rather than
 * errors. Equality and hashing compare all four fields.
 */
package app.article2;

import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

/**
 * A simple {@link Rect}-like rectangle class that uses int's for left/top/width/height (as opposed to "right" and "bottom").
 * <p>
 * It also contains utility methods which add support for parsing from String, and providing access to {@link Rect} / {@link RectF} representations.
 */
public final class PageRect {
    public int left;
    public int top;
    public int width;
    public int height;

    public PageRect(int l, int t, int w, int h) {
        left = l;
        top = t;
        width = w;
        height = h;
    }

    public PageRect() {
    }

    public PageRect(RectF r) {
        // Casting truncates toward zero, so a RectF from 1.7 to 5.2 gives left 1 and width 3 (3.5
        // truncated).
        left = (int) r.left;
        top = (int) r.top;
        width = (int) r.width();
        height = (int) r.height();
    }

    /**
     * Returns null when the text is null or has fewer than four space-separated parts, because the
     * split or index throws; extra parts are ignored. A part that fails to parse becomes 0.
     */
    public static PageRect parseRect(String s) {
        PageRect r = null;
        try {
            r = new PageRect();
            String parts[] = s.split(" ");

            r.left = parseLenient(parts[0]);
            r.top = parseLenient(parts[1]);
            r.width = parseLenient(parts[2]);
            r.height = parseLenient(parts[3]);
        } catch (Exception e) {
            r = null;
        }
        return r;
    }

    public static int parseLenient(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }

        // Text with a comma or dot skips integer parsing, so "12.9" becomes 12 by truncation;
        // Float.parseFloat does not accept a comma as a decimal separator, so "12,5" ends as 0.
        if (!s.contains(",") && !s.contains(".")) {
            try {
                return Integer.parseInt(s);
            } catch (Throwable t) {
                // ignore
            }
        }

        try {
            float f = Float.parseFloat(s);
            return (int) f;
        } catch (Throwable t) {
        }
        return 0;
    }

    public Rect toRect() {
        // Right and bottom are derived from width and height: 10 20 30 40 gives Rect(10, 20, 40,
        // 60).
        return new Rect(left, top, left + width, top + height);
    }

    public RectF toRectF(float scale) {
        return new RectF(left * scale, top * scale, (left + width) * scale, (top + height) * scale);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PageRect pageRect = (PageRect) o;

        if (left != pageRect.left) return false;
        if (top != pageRect.top) return false;
        if (width != pageRect.width) return false;
        return height == pageRect.height;
    }

    @Override
    public int hashCode() {
        int result = left;
        result = 31 * result + top;
        result = 31 * result + width;
        result = 31 * result + height;
        return result;
    }
}
