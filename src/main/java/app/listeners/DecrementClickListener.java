/*
 * Click handler for the down-vote button: it calls VoteBarController.vote for the captured article
 * with a delta of -1 and hands over the CompositeDisposable captured at construction.
 */
package app.listeners;

import android.view.View;

import app.article2.Article;
import io.reactivex.disposables.CompositeDisposable;

public final class DecrementClickListener implements android.view.View.OnClickListener {


    public final VoteBarController block;
    public final Article article;
    public final CompositeDisposable anchor;

    public DecrementClickListener(VoteBarController block, Article article, CompositeDisposable anchor) {
        this.block = block;
        this.article = article;
        this.anchor = anchor;
    }

    @Override
    public final void onClick(View view) {
        // -1 marks a down vote; IncrementClickListener sends +1 through the same method.
        block.vote(article, -1, anchor);
    }
}
