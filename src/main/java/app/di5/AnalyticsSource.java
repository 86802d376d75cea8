/*
 * Two-constant enum whose getEntries returns an EnumEntries list, built once from values() in
 * declaration order.
 */
package app.di5;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AnalyticsSource {
  PressReader,
  Appsflyer;

  private static final EnumEntries<AnalyticsSource> ENTRIES =
      EnumEntriesKt.enumEntries(values());

  public static EnumEntries<AnalyticsSource> getEntries() {
    return ENTRIES;
  }
}
