package app.di5;

import app.factory.EnumEntriesFactory;
import app.enums.EnumEntries;

public enum AnalyticsSource {
  PressReader,
  Appsflyer;

  /**
   * Wrapped once from values(), so callers share one list in declaration order.
   */
  private static final EnumEntries<AnalyticsSource> ENTRIES =
      EnumEntriesFactory.wrapEntries(values());

  public static EnumEntries<AnalyticsSource> getEntries() {
    return ENTRIES;
  }
}
