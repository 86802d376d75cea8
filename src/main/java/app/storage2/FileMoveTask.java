/*
 * Runs as a Completable source that moves one library item's files into the storage directory
 * given as the target. It first checks that the target is still the user's selected directory and
 * that free space is sufficient. It then moves the top-level files, deletes the old cache and
 * storage folders, and saves the item's new cacheDir to the database. The emitter is always
 * completed in the outer finally, so any error is logged and never reaches the subscriber.
 */
package app.storage2;

import app.library.LibraryItem;

import java.io.File;

import app.di5.AppRoot;
import app.downloads.StorageUtils;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import mylibrary.MyLibraryItemDbAdapter;

import app.logging.Logger2;

import streams.IoUtils;

public final class FileMoveTask implements CompletableOnSubscribe {

    public final LibraryItem newspaper;
    public final File targetDir;

    public FileMoveTask(File targetDir, LibraryItem file) {
        this.targetDir = targetDir;
        this.newspaper = file;
    }

    @Override
    public final void subscribe(CompletableEmitter request) {
        boolean differentDir;
        try {
            AppRoot root = AppRoot.getInstance();
            File currentDir = root.getUserSettings().getSelectedDir();

            // Two null directories count as equal. Exactly one null counts as different.
            if (currentDir != null && targetDir != null) {
                differentDir = !currentDir.equals(targetDir);
            } else differentDir = currentDir != null || targetDir != null;
            // The task continues only when targetDir matches the directory currently selected in
            // user settings; otherwise it completes without moving anything.
            if (differentDir) {
                return;
            }
            // A missing source folder is only logged. The task still continues.
            if (!newspaper.getStorageDir(true).exists()) {
                Logger2.logger.setTag("FileCleaner");
                Logger2.logger.warn("Newspaper is not available. Ignored. " + newspaper.getStorageDir(true).getAbsolutePath());
            }
            // The clone is used to work out the destination paths without changing the real item
            // until the move has succeeded.
            LibraryItem clone = (LibraryItem) newspaper.clone();

            clone.cacheDir = null;
            if (targetDir != null) {
                File storageDir = clone.getIssueDir(targetDir, true);
                // If the target cannot be read and written, cacheDir stays null on the clone, so
                // its storage directory resolves to whatever getStorageDir gives for a null
                // cacheDir.
                if (targetDir.exists() && targetDir.canRead() && targetDir.canWrite()) {
                    clone.cacheDir = storageDir;
                }
            }

            // When the source and destination resolve to the same folder, nothing is moved.
            if (newspaper.getStorageDir(false).equals(clone.getStorageDir(false))) {
                return;
            }
            boolean syncing = newspaper.isSyncing();
            try {
                // A syncing item is wrapped in startDownload/stopDownload for the length of the
                // move. The finally block makes sure stopDownload runs on every exit path.
                if (syncing) {
                    newspaper.startDownload();
                }

                File[] files;
                if ((files = newspaper.getStorageDir(false).listFiles()) != null) {

                    long zipSize = 0L;
                    // Only the regular files directly inside the storage folder are counted and
                    // moved. Subfolders are not copied and disappear when the old storage folder
                    // is deleted below.
                    for (File file : files) {
                        if (!file.isFile()) {
                            continue;
                        }
                        zipSize += file.length();
                    }
                    // Keep at least 100 MB free beyond the files being moved
                    if ((StorageUtils.getStorageSize(clone.getStorageDir(true), false) - zipSize) < 100 * 1024 * 1024) {
                        Logger2.logger.setTag("FileCleaner");
                        Logger2.logger.warn("Canceled. Destination storage is full");
                        return;
                    }

                    for (File file : files) {

                        if (!file.isFile()) {
                            continue;
                        }

                        File destin = new File(clone.getStorageDir(true), file.getName());
                        Logger2.logger.setTag("FileCleaner");

                        Logger2.logger.info("Move " + file.getAbsolutePath() + " TO " + destin.getAbsolutePath());
                        // Any existing destination file is removed first. The source is deleted
                        // only after a successful move (moveFile reports failure by its result),
                        // and a failed move stops the whole task.
                        destin.delete();
                        try {
                            if (!IoUtils.moveFile(file, destin, true)) {
                                throw new java.io.IOException("moveFile returned false");
                            }
                            file.delete();
                        } catch (Throwable e) {
                            Logger2.logException(e);
                            Logger2.logger.setTag("FileCleaner");
                            Logger2.logger.warn("Failed " + "Move " + file.getAbsolutePath() + " TO " + destin.getAbsolutePath() + " " + e.toString());
                            return;
                        }
                    }
                }
                // These steps run only after every file has moved. An early return leaves the old
                // folders and the database record unchanged.
                IoUtils.deleteRecursively(newspaper.getCacheDir());
                IoUtils.deleteRecursively(newspaper.getStorageDir(false));
                newspaper.cacheDir = clone.cacheDir;
                MyLibraryItemDbAdapter.update(newspaper);

            } finally {
                if (syncing) {
                    newspaper.stopDownload();

                }
            }
        } catch (Throwable error) {
            Logger2.logger.setTag("FileCleaner");
            Logger2.logger.warn(error.toString());
        } finally {
            request.onComplete();
        }
    }
}
