package app.catalog3;

public abstract class CacheEntry {
    /**
     * Sentinel value for unset timestamp
     */
    public long timestamp = -1;
}
