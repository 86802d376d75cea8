/*
 * An immutable event pairing an article id with its vote numbers; the constructor stores the array
 * given, not a copy.
 */
package app.reading2;

/**
 * Posted on the event bus when an article's votes change; {@link #counts} holds the user's own
 * vote, the up count and the down count.
 */
public final class VoteChangedEvent {
    public final String articleId;
    public final int[] counts;

    public VoteChangedEvent(String articleId, int[] counts) {
        this.articleId = articleId;
        this.counts = counts;
    }
}
