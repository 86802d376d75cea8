/*
 * Maps report reason codes 0 to 4 to English labels; SparseArray.get returns null for any other
 * code.
 */
package app.catalog2;

import android.util.SparseArray;

public final class ReportReasons {
  public static final SparseArray<String> names;

  static {
    SparseArray<String> array = new SparseArray<>();
    names = array;
    array.put(0, "Spam");
    names.put(1, "Unlawful");
    names.put(2, "Harassment");
    names.put(3, "Indecent");
    names.put(4, "Irrelevant");
  }
}
