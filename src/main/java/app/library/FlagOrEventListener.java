/*
 * Handles the end of a text element in one of two modes chosen by type. Type 0 sets the held
 * LibraryItem's white masthead flag from "1". Any other type queues the text as a URL on the held
 * ResourceDownloader and announces it with an event.
 */
package app.library;

import android.sax.EndTextElementListener;
import android.text.TextUtils;

import app.cache4.ServiceLocator;
import app.downloads.BooleanHolder;
import app.events2.ResourceUrlUpdatedEvent;
import app.services.resources.ResourceDownloader;

public final class FlagOrEventListener implements EndTextElementListener {
    public final int type;
    public final BooleanHolder holder;

    public FlagOrEventListener(BooleanHolder holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public final void end(String text) {
        // The holder's value must match the mode, a LibraryItem for 0 and a ResourceDownloader
        // otherwise, or the cast fails.
        switch (this.type) {
            case 0:
                if (this.holder.value != null) {
                    ((LibraryItem) this.holder.value).whiteMasthead = "1".equals(text);
                    return;
                }
                return;
            default:
                if (!TextUtils.isEmpty(text) && this.holder.value != null) {
                    ResourceDownloader resourceDownloader = (ResourceDownloader) this.holder.value;
                    if (!TextUtils.isEmpty(text)) {
                        // Adding under the queue's own lock keeps it consistent with any other
                        // code that synchronizes on it.
                        synchronized (resourceDownloader.queue) {
                            resourceDownloader.queue.add(text);
                        }
                    }
                    // The event carries the downloader's name; empty text or an empty holder posts
                    // nothing.
                    ServiceLocator.INSTANCE.post(new ResourceUrlUpdatedEvent(((ResourceDownloader) this.holder.value).name));
                    return;
                }
                return;
        }
    }
}
