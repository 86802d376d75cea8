/*
 * Cancellable background task that waits ten seconds, then removes the app's folder at the root of
 * external storage, if both the storage directory and that folder exist.
 */
package app.downloads;

import android.os.Environment;

import streams.IoUtils;
import app.logging.Logger2;

import java.io.File;

public final class DeleteExternalFileTask extends TaskExecutor.CancellableTask {
    public final long delayMillis = 10000;

    public DeleteExternalFileTask() {
    }

    @Override
    public final void run() {
        File externalStorageDirectory = Environment.getExternalStorageDirectory();
        if (externalStorageDirectory != null) {
            File file = new File(externalStorageDirectory, StorageUtils.folderName);
            if (file.exists()) {
                // delayMillis is fixed at 10000, so the sleep always happens; an interrupt during
                // it is logged and the folder is kept.
                long j = this.delayMillis;
                if (j > 0) {
                    try {
                        Thread.sleep(j);
                    } catch (InterruptedException e) {
                        Logger2.error(e);
                        return;
                    }
                }
                IoUtils.delete(file);
            }
        }
    }
}
