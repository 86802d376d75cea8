package com.evsanor.pressreader.android.flow.articles;

import ni.ViewEvent;

public interface ArticleEvent extends ViewEvent {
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
