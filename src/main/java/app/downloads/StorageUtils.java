/*
 * Static helpers that choose the app's cache and data folders and track whether external storage
 * can be read or written. onStorageStateChanged sets the readable and writable flags from the
 * external storage state and then calls every registered listener. getDataDirectory reads those
 * flags, so it picks internal storage until the state is first computed. The static context and
 * folderName must be assigned before the directory methods run; other helpers remove week-old
 * files and report total or free bytes.
 */
package app.downloads;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import app.di5.AppRoot;
import app.logging.Logger2;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;

public final class StorageUtils {
    public static String folderName;
    public static Context context;
    public static MediaStateReceiver receiver;
    // Devices whose internal data lives under the system "media" folder
    public static final String[] mediaFolderModels = {"NookColor", "NOOKColor", "LogicPD Zoom2"};
    public static boolean readable = false;
    public static boolean writable = false;
    /**
     * Called in list order each time onStorageStateChanged recomputes the flags.
     */
    public static final LinkedList<StorageStateListener> listeners = new LinkedList<>();

    public interface StorageStateListener {
        void onChanged();
    }

    /**
     * A single file is deleted only when its modification time is more than 604800000 ms (seven
     * days) from now in either direction, because of Math.abs. For a directory, subfolders are
     * walked recursively and old files are deleted, but no directory is ever removed. For example,
     * a file touched eight days ago goes and one touched six days ago stays.
     */
    public static void deleteOldFiles(File file) {
        if (file != null && file.exists()) {
            if (file.isFile()) {
                if (!file.isFile()) {
                    return;
                }
                if (Math.abs(System.currentTimeMillis() - file.lastModified()) <= 604800000) {
                    return;
                }
            } else {
                File[] listFiles = file.listFiles();
                if (listFiles != null && listFiles.length > 0) {
                    for (File child : listFiles) {
                        if (child.isDirectory()) {
                            deleteOldFiles(child);
                        } else if (child.isFile() && Math.abs(System.currentTimeMillis() - child.lastModified()) > 604800000) {
                            child.delete();
                        }
                    }
                    return;
                }
                return;
            }
            file.delete();
        }
    }

    /**
     * The external cache is used only when it is non-null and exists; a null or missing folder, or
     * any throwable, falls back to the internal cache.
     */
    public static File getCacheDirectory() {
        try {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir != null && externalCacheDir.exists()) {
                return externalCacheDir;
            }
        } catch (Throwable error) {
            Logger2.error(error);
        }
        return context.getCacheDir();
    }

    /**
     * A null or empty name returns the cache root itself. Otherwise the subfolder is created when
     * missing; a mkdirs failure is ignored, so the returned folder may not exist.
     */
    public static File getSubDirectory(String name) {
        if (name == null || name.length() == 0) {
            return getCacheDirectory();
        }
        File file = new File(getCacheDirectory(), name);
        file.mkdirs();
        return file;
    }

    /**
     * forWriting true means write access is needed; the folder is then created when missing.
     */
    public static File getDataDirectory(boolean forWriting) {
        // With nothing stored, the legacy check is on and the internal-memory preference is off,
        // so external storage is chosen when the access flag allows it.
        boolean checkOldDataDir = AppRoot.getInstance().getUserSettings().preferences.getBoolean("check_old_data_dir", true);
        File file;
        // External storage is used when it is available and internal memory is not preferred
        if (((forWriting && writable) || (!forWriting && readable)) && !AppRoot.getInstance().getUserSettings().preferences.getBoolean("PressReader.UseInternalMemory", false)) {
            File externalStorageDirectory = Environment.getExternalStorageDirectory();
            // With the check on, data stays under the storage root only if folderName already
            // exists there; otherwise, or with the check off, the app-specific external files
            // folder is used.
            if (checkOldDataDir) {
                if (!new File(externalStorageDirectory, folderName).exists()) {
                    externalStorageDirectory = context.getExternalFilesDir(null);
                }
            } else {
                externalStorageDirectory = context.getExternalFilesDir(null);
            }
            // getExternalFilesDir can return null, so the storage root is the last fallback.
            if (externalStorageDirectory == null) {
                externalStorageDirectory = Environment.getExternalStorageDirectory();
            }
            file = externalStorageDirectory;
        } else {
            // Reached when the needed access flag is false or internal memory is preferred.
            file = getInternalDirectory(context);
        }
        // folderName is appended to whichever base was chosen; only write requests create it, so a
        // read request can return a folder that does not exist.
        File dataDir = new File(file, folderName);
        if (forWriting && !dataDir.exists()) {
            dataDir.mkdirs();
        }
        return dataDir;
    }

    public static File getInternalDirectory(Context context) {
        // Listed models keep data in the system root's media folder; every other model uses the
        // context's private files folder. The model match is exact and case-sensitive.
        return Arrays.asList(mediaFolderModels).contains(Build.MODEL) ? new File(Environment.getRootDirectory(), "media") : context.getFilesDir();
    }

    /**
     * Returns total bytes when total is true, otherwise available bytes; 0 for a missing path or when
     * StatFs rejects it.
     */
    public static long getStorageSize(File file, boolean total) {
        long blockCountLong;
        long blockSizeLong;
        // A missing path leaves both factors at 0, so the result is 0 without calling StatFs.
        if (file.exists()) {
            try {
                StatFs statFs = new StatFs(file.getPath());
                if (total) {
                    blockCountLong = statFs.getBlockCountLong();
                } else {
                    blockCountLong = statFs.getAvailableBlocksLong();
                }
                blockSizeLong = statFs.getBlockSizeLong();
            } catch (IllegalArgumentException e) {
                Logger2.error(e);
                return 0;
            }
        } else {
            blockCountLong = 0;
            blockSizeLong = 0;
        }
        // Bytes are blocks times block size, e.g. 1000 available blocks of 4096 bytes give
        // 4096000.
        return blockCountLong * blockSizeLong;
    }

    /**
     * Only "mounted" grants write access, "mounted_ro" grants read only, and any other state
     * clears both. Listeners run on the calling thread after the flags are updated.
     */
    public static void onStorageStateChanged() {
        String externalStorageState = Environment.getExternalStorageState();
        if ("mounted".equals(externalStorageState)) {
            writable = true;
            readable = true;
        } else if ("mounted_ro".equals(externalStorageState)) {
            readable = true;
            writable = false;
        } else {
            writable = false;
            readable = false;
        }
        Iterator<StorageStateListener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().onChanged();
        }
    }
}
