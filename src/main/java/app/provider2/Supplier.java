/*
 * Supplies an AnalyticsEvent through its single get method.
 */
package app.provider2;

import app.browse.AnalyticsEvent;

public interface Supplier {
    AnalyticsEvent get();
}
