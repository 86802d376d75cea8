package feeds;

/** A fetched feed of campaign items, as a cache holds it. */
public interface FeedData {
}
