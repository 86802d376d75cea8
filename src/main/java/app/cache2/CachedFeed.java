/*
 * A base class whose only state is the last fetched feed, null until set.
 */
package app.cache2;

import feeds.FeedData;

/** Keeps the last feed that was fetched. */
public abstract class CachedFeed {
    public FeedData node;
}
