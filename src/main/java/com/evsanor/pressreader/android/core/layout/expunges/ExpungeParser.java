/*
 * Wires android.sax listeners under the given root. Each Page records its page number, each
 * Expunge inside a Page starts a new Expunge, each Rect text adds a rectangle, and the end of root
 * saves the collected list.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.sax.Element;

import app.library.LibraryItem;

import java.util.ArrayList;

import app.downloads.BooleanHolder;

public final class ExpungeParser {

  public final ArrayList<Expunge> expunges = new ArrayList<Expunge>();

  public ExpungeParser(LibraryItem libraryItem, Element root) {
    root.setEndElementListener(new ExpungeSaver(this, libraryItem));

    // These holders pass the current page number and the current expunge between listeners,
    // relying on the order of the document.
    BooleanHolder pageNumberHolder = new BooleanHolder<>();
    BooleanHolder expungeHolder = new BooleanHolder<>();

    Element pageElement = root.getChild("http://tempuri.org/", "Page");
    pageElement.setStartElementListener(new PageNumberListener(pageNumberHolder));

    Element expungeElement = pageElement.getChild("http://tempuri.org/", "Expunge");
    expungeElement.setStartElementListener(new ExpungeStartListener(this, expungeHolder, libraryItem, pageNumberHolder));

    Element rectElement = expungeElement.getChild("http://tempuri.org/", "Rect");
    rectElement.setEndTextElementListener(new RectTextListener(expungeHolder));
  }
}
