/*
 * Persists the expunges collected by the parser when the root element ends, writing one row per
 * expunge in a single transaction.
 */
package com.evsanor.pressreader.android.core.layout.expunges;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.sax.EndElementListener;

import app.di5.AppRoot;
import app.library.LibraryItem;
import app.articleindex.ArticleIndexTable;

import com.google.gson.Gson;

import java.util.ArrayList;

import app.logging.Logger2;
public final class ExpungeSaver implements EndElementListener {

  public final ExpungeParser parser;
  public final LibraryItem libraryItem;

  public ExpungeSaver(ExpungeParser parser, LibraryItem libraryItem) {
    this.parser = parser;
    this.libraryItem = libraryItem;
  }

  @Override
  public void end() {
    ArrayList<Expunge> expunges = parser.expunges;
    // Nothing is deleted or written when the document held no expunges.
    if (!expunges.isEmpty()) {
      ArticleIndexTable.deleteFor(libraryItem);
      // One ContentValues object is reused; clearing it at the top of each iteration stops columns
      // from carrying over between rows.
      ContentValues values = new ContentValues();
      SQLiteDatabase db = AppRoot.getInstance().dataStorage.getDatabase();
      // With no database, nothing is written.
      if (db != null) {
        try {
          db.beginTransaction();
          for (Expunge expunge : expunges) {
            values.clear();
            values.put("my_library_item_id", expunge.myLibraryItemId);
            values.put("page_number", expunge.pageNumber);
            values.put("label", expunge.label);
            values.put("label_orientation", expunge.labelOrientation);
            values.put("font_name", expunge.fontName);
            values.put("font_size", expunge.fontSize);
            values.put("font_color", expunge.fontColor);
            // Enums are stored by ordinal, so reordering their constants changes how existing rows
            // load.
            values.put("border_style", expunge.borderStyle.ordinal());
            values.put("border_thickness", expunge.borderThickness.ordinal());
            values.put("border_color", expunge.borderColor);
            values.put("fill_color", expunge.fillColor);
            // Stored as JSON, so ExpungeLoader can parse it back with ExpungeRectListToken.
            values.put("rects", (new Gson()).toJson(expunge.rects));
            db.insert("expunges", null, values);
          }
          db.setTransactionSuccessful();
        } catch (Exception e) {
          // An exception skips setTransactionSuccessful, so endTransaction rolls back every insert
          // in this batch.
          Logger2.logError(e);
        } finally {
          db.endTransaction();
        }
      }
    }
  }
}
