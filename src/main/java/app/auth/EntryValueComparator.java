/*
 * Orders map entries by their String values, ignoring case, so "apple" and "Apple" compare equal.
 */
package app.auth;

import java.util.Comparator;
import java.util.Map;

public final class EntryValueComparator implements Comparator {

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        return ((String) ((Map.Entry) first).getValue()).compareToIgnoreCase((String) ((Map.Entry) second).getValue());
    }
}
