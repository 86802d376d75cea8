package app.listeners;

import android.view.View;

import app.article2.Article;
import app.disposables.DisposableGroup;

public final class IncrementClickListener implements android.view.View.OnClickListener {


    public final VoteBarController block;
    public final Article article;
    public final DisposableGroup anchor;

    public IncrementClickListener(VoteBarController block, Article article, DisposableGroup anchor) {
        this.block = block;
        this.article = article;
        this.anchor = anchor;
    }

    @Override
    public final void onClick(View view) {
        // A +1 vote, tied to the anchor's disposables.
        block.vote(article, 1, anchor);
    }
}
