/*
 * Paints an expunge onto a canvas by mapping each page rectangle through the given scale and
 * offset, then drawing an optional solid border, the fill and a centred label.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;

import app.article2.PageRect;
import app.config.DisplayUtils;
import app.di5.AppRoot;

public final class ExpungeDrawer {
  public static void drawExpunges(Expunge expunge, Canvas canvas, float left, float top, float scale) {
    final Paint fillPaint = new Paint();
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(expunge.fillColor);

    final Paint borderPaint = new Paint();
    borderPaint.setStyle(Paint.Style.FILL);
    borderPaint.setColor(expunge.borderColor);

    final TextPaint labelPaint = new TextPaint();
    labelPaint.setColor(expunge.fontColor);
    // The font size scales with the page scale relative to DisplayUtils.baseScale and is then
    // treated as sp for the display density.
    float scaledFontSize = (expunge.fontSize * scale) / DisplayUtils.baseScale;
    labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, scaledFontSize,
        AppRoot.getInstance().appContext.getResources().getDisplayMetrics()));
    labelPaint.setAntiAlias(true);

    for (PageRect rect : expunge.rects) {
      // Rectangles that lie wholly outside the canvas are skipped.
      RectF visibleRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
      // Page coordinates become canvas coordinates as value * scale + offset; for example, left 10
      // at scale 2 with a left offset of 5 lands at 25.
      RectF scaledRect = new RectF(rect.left * scale + left, rect.top * scale + top, (rect.left + rect.width) * scale
          + left, (rect.top + rect.height) * scale + top);

      if (RectF.intersects(scaledRect, visibleRect)) {
        if (expunge.borderStyle == Expunge.BorderStyle.Solid) {
          // The border is a full filled rectangle; the fill is painted over an inset copy, which
          // leaves a frame.
          canvas.drawRect(scaledRect, borderPaint);

          // Thin, Medium and Thick give 1, 2 and 3 page units; for example, Medium with left 10,
          // width 100, scale 2 and offset 5 insets the horizontal span to 29..221.
          final int borderWidth = expunge.borderThickness.ordinal() + 1;
          scaledRect.set((rect.left + borderWidth) * scale + left, (rect.top + borderWidth) * scale + top,
              (rect.left + rect.width - borderWidth) * scale + left,
              (rect.top + rect.height - borderWidth) * scale + top);
        }

        canvas.drawRect(scaledRect, fillPaint);

        if (!TextUtils.isEmpty(expunge.label)) {
          // The label wraps to the inner rectangle's width and starts at its top-left corner.
          StaticLayout sl = new StaticLayout(expunge.label, labelPaint, (int) scaledRect.width(),
              Layout.Alignment.ALIGN_CENTER, 1.0f, 0, false);
          // save and restore undo the translate, so the next rectangle is drawn in untranslated
          // coordinates.
          canvas.save();
          canvas.translate(scaledRect.left, scaledRect.top);
          sl.draw(canvas);
          canvas.restore();
        }
      }
    }
  }
}
