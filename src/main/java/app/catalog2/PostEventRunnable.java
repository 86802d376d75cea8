/*
 * When run as an Rx action, posts an ArticleIdEvent carrying the stored id through the service
 * locator's shared instance.
 */
package app.catalog2;

import app.cache4.ServiceLocator;
import app.events2.ArticleIdEvent;
import io.reactivex.functions.Action;

public final class PostEventRunnable implements Action {
    public final String eventId;

    public PostEventRunnable(String eventId) {
        this.eventId = eventId;
    }

    @Override
    public void run() {
        ServiceLocator.instance.post(new ArticleIdEvent(eventId));
    }
}
