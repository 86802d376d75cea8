/*
 * Records each Page element's PageNumber attribute in the shared holder, where it stays until the
 * next Page starts.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

import app.downloads.BooleanHolder;

public final class PageNumberListener implements StartElementListener {

  public final BooleanHolder pageNumberHolder;

  public PageNumberListener(BooleanHolder pageNumberHolder) {
    this.pageNumberHolder = pageNumberHolder;
  }

  @Override
  public void start(Attributes attributes) {
    pageNumberHolder.value = Integer.valueOf(attributes.getValue("PageNumber"));
  }
}
