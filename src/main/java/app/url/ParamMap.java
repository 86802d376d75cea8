/*
 * Keeps a LinkedHashMap copy of every entry alongside the Params base map, so keySet, entrySet and
 * the query string follow insertion order. Each mutator writes both maps and returns the base
 * map's result. Example: putting b then a lists b before a, and putting b again keeps its first
 * position.
 */
package app.url;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import app.params.Params;
import app.params.Separator;

public final class ParamMap extends Params {
    public final LinkedHashMap orderedEntries = new LinkedHashMap<>();

    @Override
    public final void clear() {
        this.orderedEntries.clear();
        super.clear();
    }

    @Override
    public final Set<Map.Entry<String, Object>> entrySet() {
        return this.orderedEntries.entrySet();
    }

    @Override
    public final Set<String> keySet() {
        return this.orderedEntries.keySet();
    }

    @Override
    public final Object put(Object key, Object value) {
        // Keys must be Strings; any other key type throws ClassCastException here, before either
        // map changes.
        String name = (String) key;
        this.orderedEntries.put(name, value);
        return super.put(name, value);
    }

    @Override
    public final void putAll(Map<? extends String, ?> map) {
        this.orderedEntries.putAll(map);
        super.putAll(map);
    }

    @Override
    public final String toQueryString() {
        return Params.format(this.orderedEntries, Separator.DEFAULT);
    }

    @Override
    public final Object remove(Object key) {
        this.orderedEntries.remove(key);
        return super.remove(key);
    }
}
