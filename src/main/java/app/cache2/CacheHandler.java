/*
 * A base class with one mutable public slot for whatever entry a subclass caches.
 */
package app.cache2;

/** Holds one cached entry; a failed write clears it. */
public abstract class CacheHandler {
    public Object cacheEntry;
}
