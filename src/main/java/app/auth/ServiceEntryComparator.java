package app.auth;

import java.util.Comparator;
import java.util.Map;

/** Orders the offered services by display name, ignoring case; entries without a name come last. */
public final class ServiceEntryComparator implements Comparator<Map.Entry<String, String>> {
    @Override
    public int compare(Map.Entry<String, String> a, Map.Entry<String, String> b) {
        // Two null names tie, and a null name sorts after any name: null, "news" and "Arts" sort
        // as "Arts", "news", null.
        if (a.getValue() == null) return b.getValue() == null ? 0 : 1;
        if (b.getValue() == null) return -1;
        return a.getValue().compareToIgnoreCase(b.getValue());
    }
}
