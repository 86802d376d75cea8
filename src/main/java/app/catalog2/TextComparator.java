package app.catalog2;

import app.text.TextItem;

import java.util.Comparator;

public final class TextComparator implements Comparator {
  // Orders items by text in descending order.
  @Override
  public final int compare(Object a, Object b) {
    // Arguments are swapped, so the sort is descending; a null text throws NullPointerException.
    TextItem first = (TextItem) a;
    return ((TextItem) b).getText().compareTo(first.getText());
  }

}
