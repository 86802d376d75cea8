/*
 * Holds one expunge overlay for a library item page: label styling, border and fill colours, and
 * the page rectangles it covers.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import java.util.ArrayList;
import java.util.List;

import app.article2.PageRect;

public final class Expunge {

  public enum BorderStyle {
    None,
    Solid;
  }

  /**
   * Order matters: ordinals are stored in the database, and ExpungeDrawer turns them into a border
   * width of 1 to 3.
   */
  public enum BorderThickness {
    Thin,
    Medium,
    Thick;
  }

  public long myLibraryItemId;
  public int pageNumber;
  public String label;
  public int labelOrientation;
  public String fontName;
  public int fontSize;
  public int fontColor;
  public BorderStyle borderStyle;
  public BorderThickness borderThickness;
  public int borderColor;
  public int fillColor;
  /**
   * Starts empty, so rect text can be appended as soon as the expunge is created.
   */
  public List<PageRect> rects = new ArrayList<PageRect>();
}
