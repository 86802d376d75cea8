/*
 * Cancellable task that asks IssueRequests to delete the given messages for the service; any
 * Throwable, errors included, is logged and swallowed, so run always returns normally.
 */
package app.library;

import com.evsanor.pressreader.android.core.Service;

import app.catalog2.IssueRequests;
import app.downloads.TaskExecutor;
import app.logging.Logger2;
import java.util.ArrayList;
import java.util.List;

public final class SyncTask extends TaskExecutor.CancellableTask {

    public final Service service;

    public final List items;

    public SyncTask(Service service, ArrayList items) {
        super();

        this.service = service;
        this.items = items;
    }

    @Override
    public final void run() {
        try {
            IssueRequests.deleteMessages(service, (ArrayList) items);
        } catch (Throwable e) {
            Logger2.logError(e);
        }
    }

}
