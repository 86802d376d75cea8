package app.auth;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders map entries by String value, ignoring case; a null value throws.
 */
public final class EntryValueComparator implements Comparator {

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        return ((String) ((Map.Entry) obj).getValue()).compareToIgnoreCase((String) ((Map.Entry) obj2).getValue());
    }
}
