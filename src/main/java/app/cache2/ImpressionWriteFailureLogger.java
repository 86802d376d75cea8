/*
 * Logs impression store write failures as a fixed error line under the FIAM.Headless tag.
 * Separately, a static helper maps an XML attribute's local name to a Category.Kind ordinal.
 */
package app.cache2;

import android.util.Log;

import app.categories.Category;
import io.reactivex.functions.Consumer;

import org.xml.sax.Attributes;

public final class ImpressionWriteFailureLogger implements Consumer {
  public static int localNameOrdinal(Attributes attributes,
                                     int index) {
    return Category.Kind.fromString(attributes.getLocalName(index)).ordinal();
  }

  @Override public void accept(Object obj) {
    Throwable th = (Throwable)obj;
    Log.e("FIAM.Headless",
          "Impression store write failure");
  }
}
