/*
 * Runnable that reports a tag selection to the TagsPanel's listener.
 */
package app.listeners;

import com.evsanor.pressreader.android.reading.nativeflow.views.TagsPanel;

import app.article2.Tag;

public final class TagsSelectedRunnable implements Runnable {

    public final TagsPanel view;
    public final Tag item;

    public TagsSelectedRunnable(TagsPanel view, Tag item) {
        this.view = view;
        this.item = item;
    }

    @Override
    public final void run() {
        // The listener is read when the runnable runs, so the tag is dropped if the panel has no
        // listener by then.
        if (view.listener != null) {
            view.listener.onTagClick(item);
        }
    }
}
