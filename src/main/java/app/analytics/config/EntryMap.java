/*
 * Holds a public map from string keys to ServiceConfiguration entries, null until assigned.
 */
package app.analytics.config;

import java.util.HashMap;

public final class EntryMap {
    public HashMap<String, ServiceConfiguration> entries;
}
