/*
 * Parses each Rect element's text into a PageRect and appends it to the expunge that the enclosing
 * Expunge start placed in the holder.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.sax.EndTextElementListener;

import app.downloads.BooleanHolder;

import app.article2.PageRect;

public final class RectTextListener implements EndTextElementListener {

  public final BooleanHolder rectHolder;

  public RectTextListener(BooleanHolder rectHolder) {
    this.rectHolder = rectHolder;
  }

  @Override
  public void end(String body) {
    PageRect rect = PageRect.parseRect(body);
    ((Expunge) rectHolder.value).rects.add(rect);
  }
}
