package com.evsanor.pressreader.android.flow.articles;

import java.util.List;

import app.article2.Article;
import ni.ViewEvent;

public interface ArticleEvent extends ViewEvent {
    /**
     * The articles the view opens with, sent once the view model has its feed.
     */
    record ArticleInit(List<Article> articles) implements ArticleEvent {
    }

    /**
     * Carries the page index the pager settled on, sent to the article view model.
     */
    record OnPositionUpdate(int newPosition) implements ArticleEvent {
        @Override
        public String toString() {
            return "OnPositionUpdate(newPosition=" + newPosition + ')';
        }
    }
}
