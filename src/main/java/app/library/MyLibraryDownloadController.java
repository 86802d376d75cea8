/*
 * Item task callbacks for a library item: success asks the host listener to start downloading by
 * the item's download key, and failure asks it to stop by the item's message id, each logging a
 * debug line first.
 */
package app.library;

import app.di5.AppRoot;
import app.logging.Logger2;
public final class MyLibraryDownloadController extends ItemTask {

    public MyLibraryDownloadController(LibraryItem item) {
        super(item);
    }

    @Override
    public final void onSuccess() {
        Logger2.Tree log = Logger2.log;
        log.setTag("MyLibraryItemDownloadingViaService");
        log.debug("startDownloadingProcess");
        // getItem is cast to LibraryItem, matching the type the constructor accepts.
        AppRoot.getInstance().hostListener.startDownloadingProcess(((LibraryItem) getItem()).getDownloadKey());
    }

    @Override
    public final void onFailure() {
        Logger2.Tree log = Logger2.log;
        log.setTag("MyLibraryItemDownloadingViaService");
        log.debug("stopDownloadingProcess");
        AppRoot.getInstance().hostListener.stopDownloadingProcess(((LibraryItem) getItem()).messageId);
    }

}
