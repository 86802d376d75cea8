/*
 * Reads all expunges stored for an issue from the expunges table and turns each row back into an
 * Expunge. Border enums are rebuilt from stored ordinals, and the rectangle list is parsed from
 * the JSON that ExpungeSaver wrote. Returns null when the query yields no cursor, and otherwise a
 * list that may be empty.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.database.Cursor;

import app.db2.BaseDao;
import app.di5.AppRoot;
import app.article2.IssueLayout;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.logging.Logger2;
public final class ExpungeLoader {
  public static ArrayList<Expunge> loadExpunges(IssueLayout issueTocProvider) {
    // Matches rows by the issue's row id, which ExpungeStartListener stored as my_library_item_id.
    Cursor cursor = BaseDao.query(AppRoot.getInstance().dataStorage.getDatabase(),
        "expunges", null, "my_library_item_id = ?",
        new String[] { String.valueOf(issueTocProvider.issue.rowId) }, null);

    if (cursor == null)
      return null;

    // The token keeps the ArrayList<PageRect> element type, which erasure would otherwise hide
    // from Gson.
    Type rectListType = new ExpungeRectListToken().getType();
    String rectsString;
    ArrayList<Expunge> expunges = new ArrayList<Expunge>();
    try {
      // Column indexes are resolved once, before the loop, rather than for every row.
      int myLibraryItemIdIndex = cursor.getColumnIndex("my_library_item_id");
      int pageNumberIndex = cursor.getColumnIndex("page_number");
      int labelIndex = cursor.getColumnIndex("label");
      int labelOrientationIndex = cursor.getColumnIndex("label_orientation");
      int fontNameIndex = cursor.getColumnIndex("font_name");
      int fontSizeIndex = cursor.getColumnIndex("font_size");
      int fontColorIndex = cursor.getColumnIndex("font_color");
      int borderStyleIndex = cursor.getColumnIndex("border_style");
      int borderThicknessIndex = cursor.getColumnIndex("border_thickness");
      int borderColorIndex = cursor.getColumnIndex("border_color");
      int fillColorIndex = cursor.getColumnIndex("fill_color");
      int rectListIndex = cursor.getColumnIndex("rects");
      while (cursor.moveToNext()) {
        Expunge expunge = new Expunge();
        expunge.myLibraryItemId = cursor.getLong(myLibraryItemIdIndex);
        expunge.pageNumber = cursor.getInt(pageNumberIndex);
        expunge.label = cursor.getString(labelIndex);
        expunge.labelOrientation = cursor.getInt(labelOrientationIndex);
        expunge.fontName = cursor.getString(fontNameIndex);
        expunge.fontSize = cursor.getInt(fontSizeIndex);
        expunge.fontColor = cursor.getInt(fontColorIndex);
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException, which leaves
        // the method after the cursor is closed.
        expunge.borderStyle = Expunge.BorderStyle.values()[cursor.getInt(borderStyleIndex)];
        expunge.borderThickness = Expunge.BorderThickness.values()[cursor.getInt(borderThicknessIndex)];
        expunge.borderColor = cursor.getInt(borderColorIndex);
        expunge.fillColor = cursor.getInt(fillColorIndex);
        // A bad rects value is logged and the expunge is still added, keeping the empty list it
        // was created with.
        try {
          rectsString = cursor.getString(rectListIndex);
          expunge.rects = new Gson().fromJson(rectsString, rectListType);
        } catch (Exception e) {
          Logger2.logError(e);
        }
        expunges.add(expunge);
      }
    } finally {
      // Closing in finally releases the cursor even when a row fails to read.
      cursor.close();
    }
    return expunges;
  }
}
