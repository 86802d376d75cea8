/*
 * Creates an Expunge for each Expunge element from its attributes and tags it with the library
 * item and the current page. It then adds the expunge to the parser's list and makes it the target
 * for the Rect text that follows.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.sax.StartElementListener;

import app.downloads.BooleanHolder;
import app.library.LibraryItem;

import org.xml.sax.Attributes;

public final class ExpungeStartListener implements StartElementListener {

  public final ExpungeParser parser;
  public final BooleanHolder expungeHolder;
  public final LibraryItem libraryItem;
  public final BooleanHolder pageNumberHolder;

  public ExpungeStartListener(ExpungeParser parser, BooleanHolder expungeHolder, LibraryItem libraryItem, BooleanHolder pageNumberHolder) {
    this.parser = parser;
    this.expungeHolder = expungeHolder;
    this.libraryItem = libraryItem;
    this.pageNumberHolder = pageNumberHolder;
  }

  @Override
  public void start(Attributes attributes) {
    Expunge expunge = new Expunge();
    expungeHolder.value = expunge;
    expunge.myLibraryItemId = libraryItem.rowId;
    // Requires a preceding Page start; with no page number set, the Integer unboxing throws.
    expunge.pageNumber = (Integer) pageNumberHolder.value;
    expunge.label = attributes.getValue("Label");
    // A missing numeric attribute makes parseInt throw NumberFormatException.
    expunge.labelOrientation = Integer.parseInt(attributes.getValue("LabelOrientation"));
    expunge.fontName = attributes.getValue("FontName");
    expunge.fontSize = Integer.parseInt(attributes.getValue("FontSize"));
    // Forces full alpha: for example, 16711680 (0xFF0000) becomes 0xFFFF0000, so colours sent
    // without alpha stay opaque.
    expunge.fontColor = Integer.parseInt(attributes.getValue("FontColor")) | 0xFF000000;
    // The attribute must match a constant name exactly, such as Solid or Thick, or valueOf throws.
    expunge.borderStyle = Expunge.BorderStyle.valueOf(attributes.getValue("BorderStyle"));
    expunge.borderThickness = Expunge.BorderThickness.valueOf(attributes.getValue("BorderThickness"));
    expunge.borderColor = Integer.parseInt(attributes.getValue("BorderColor")) | 0xFF000000;
    expunge.fillColor = Integer.parseInt(attributes.getValue("FillColor")) | 0xFF000000;
    parser.expunges.add(expunge);
  }
}
