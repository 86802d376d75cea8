/*
 * Reclaims disk space held by library items and leftover folders. cleanStaleFiles walks the media
 * list and clears old cache contents and PDF ranges. It then scans two storage roots and uses
 * YearDirFilter and IssueDirFilter to remove folders that the gathered list of item storage
 * directories does not protect.
 */
package app.storage2;

import app.library.LibraryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import app.di5.AppRoot;
import app.downloads.StorageUtils;

import app.logging.Logger2;

import streams.IoUtils;

public final class CacheCleaner {

    /**
     * Walks the directory tree depth-first and deletes each regular file whose lastModified time,
     * in epoch milliseconds, is below cutoffDate. Directories themselves are never deleted, even
     * when they end up empty.
     */
    public static void deleteOlderThan(File file, long cutoffDate) {
        if (!file.exists()) {
            return;
        }
        File[] listFiles = file.listFiles();
        // listFiles returns null when the path is not a directory or cannot be read, so both that
        // case and an empty folder end the walk quietly.
        if (listFiles == null || listFiles.length == 0) {
            return;
        }
        for (File entry : listFiles) {
            if (entry.isDirectory()) {
                deleteOlderThan(entry, cutoffDate);

            } else if (entry.lastModified() < cutoffDate) {
                IoUtils.deleteFile(entry);
            }
        }
    }

    public static void cleanStaleFiles() {

        ArrayList<LibraryItem> libraryItems = AppRoot.getInstance().getMedia().getItems();
        // With no library items nothing is cleaned, and that includes the orphan-folder sweep over
        // the storage roots below.
        if (libraryItems.isEmpty()) {
            return;
        }
        ArrayList<File> issues = new ArrayList<File>();
        Calendar oneWeekAgo = Calendar.getInstance();
        // This goes back seven days.
        oneWeekAgo.add(Calendar.DATE, -7);
        Date ow = oneWeekAgo.getTime();
        Iterator it = libraryItems.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            LibraryItem lib2 = (LibraryItem) it.next();

            File storageDir = lib2.getStorageDir(false);

            // Every item's storage directory is recorded before the age check, so IssueDirFilter
            // later spares the folder of every known item, whether old or new.
            issues.add(storageDir);
            // Only items downloaded more than seven days ago lose their cache contents. Items with
            // no download date are kept.
            if (lib2.downloadDate != null && lib2.downloadDate.before(ow)) {
                try {
                    File[] listFiles;
                    NonThumbnailFilter filter;
                    filter = new NonThumbnailFilter();
                    // The filter lets through every file and every subfolder except one named
                    // thumbnail. A failure on one item is logged and does not stop the loop.
                    if ((listFiles = lib2.getCacheDir().listFiles(filter)) != null) {
                        int length = listFiles.length;
                        for (int i = 0; i < length; i++) {
                            IoUtils.deleteRecursively(listFiles[i]);
                        }
                    }
                } catch (Exception e) {
                    Logger2.logException(e);
                }
            }
            // PDF ranges are dropped for every item whose PDF is ready, whatever its age.
            if (lib2.isPdfReady()) {
                lib2.deletePdfRanges();
            }
        }
        // The two roots are the app data directory and the user's selected storage directory. A
        // root that is null or does not exist is skipped.
        File[] deleteAreas = new File[2];

        deleteAreas[0] = StorageUtils.getDataDirectory(true);
        AppRoot root = AppRoot.getInstance();


        deleteAreas[1] = root.getUserSettings().getSelectedDir();
        for (int i = 0; i < 2; i++) {
            File area = deleteAreas[i];
            if (area != null && area.exists()) {
                int year = Calendar.getInstance().get(Calendar.YEAR);
                ArrayList<String> years = new ArrayList<String>();

                // This builds ten year strings, from five years before the current year up to four
                // after it. For current year Y that gives Y-5 through Y+4.
                for (int y = year + -5; y < year + 5; y++) {
                    years.add(String.valueOf(y));
                }
                try {
                    if (area.exists()) {
                        // This removes long-named directories whose names contain one of those
                        // year strings. Errors are logged so the issues sweep still runs.
                        YearDirFilter yearDirFilter = new YearDirFilter(years);
                        File[] yearDirs = area.listFiles(yearDirFilter);
                        for (File file : yearDirs) {
                            IoUtils.deleteRecursively(file);
                        }
                    }
                } catch (Exception | Error e) {
                    Logger2.logException(e);
                }
                try {
                    // Under each root's issues folder, long-named directories that match no
                    // recorded item storage directory are deleted.
                    File issuesDir = new File(area, "issues");

                    if (issuesDir.exists()) {
                        IssueDirFilter filter = new IssueDirFilter(issues);
                        File[] issueDirs = issuesDir.listFiles(filter);
                        for (File file : issueDirs) {
                            IoUtils.deleteRecursively(file);
                        }
                    }
                } catch (Exception | Error e) {
                    Logger2.logException(e);
                }
            }
        }
    }
}
