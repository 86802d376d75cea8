/*
 * Click handler that reports the captured related article to the RelatedStoriesView listener.
 */
package app.listeners;

import android.view.View;

import com.evsanor.pressreader.android.reading.nativeflow.views.RelatedStoriesView;

import app.article2.Article;

public final class RelatedStoryClickListener implements View.OnClickListener {
    public final RelatedStoriesView.Listener listener;
    public final Article item;

    public RelatedStoryClickListener(RelatedStoriesView.Listener listener, Article item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Unlike most handlers here, the clicked view is passed on to the listener.
        listener.onArticleViewClick(item, view);


    }
}
