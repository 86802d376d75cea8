/*
 * Rx consumer for vote change events that copies the event's three counts onto the matching
 * article and then refreshes the vote bar views.
 */
package app.listeners;

import app.article2.Article;
import app.reading2.VoteChangedEvent;

public final class PageRangeConsumer implements io.reactivex.functions.Consumer<VoteChangedEvent> {
    public final VoteBarController block;
    public final Article article;

    public PageRangeConsumer(VoteBarController block, Article article) {
        this.block = block;
        this.article = article;
    }

    @Override
    public final void accept(VoteChangedEvent next) {
        // Only updates belonging to this article are applied
        if (article.getBaseLongArticleId().equals(next.articleId)) {
            // counts needs at least three entries; indices 0, 1 and 2 are passed to setOffset in
            // that order.
            int[] counts = next.counts;
            article.setOffset(counts[0], counts[1], counts[2]);
            block.updateVoteViews();
        }
    }
}
