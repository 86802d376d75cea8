package app.logs;

import app.di5.AppRoot;
import app.downloads.StorageUtils;

import streams.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.zip.ZipOutputStream;

import kotlin.io.CloseableKt;

/**
 * Zips a logcat dump plus the files in the internal "logs" directory and returns a processed copy
 * of the archive.
 */
public final class LogcatZipCollector implements Callable {
    @Override // java.util.concurrent.Callable
    public final Object call() throws IOException {
        // Temporary zip named by the current millisecond time, deleted on exit if a failure leaves
        // it behind.
        File file = new File(StorageUtils.getInternalDirectory(AppRoot.getInstance().appContext), String.valueOf(System.currentTimeMillis()));
        file.deleteOnExit();
        ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        try {
            // "-d" dumps the current log and exits instead of streaming forever, so the copy
            // finishes.
            BufferedInputStream bufferedInputStream = new BufferedInputStream(Runtime.getRuntime().exec("logcat -d -v long").getInputStream());
            try {
                IoUtils.copyEntry(zipOutputStream, "logcat", bufferedInputStream);
            } catch (Throwable th2) {
                try {
                    throw th2;
                } finally {
                    CloseableKt.closeFinally(bufferedInputStream, th2);
                }
            }
            CloseableKt.closeFinally(bufferedInputStream, null);
            File file2 = new File(StorageUtils.getInternalDirectory(AppRoot.getInstance().appContext), "logs");
            String[] list = file2.list(new LogFileFilter());
            // list() returns null when the directory is missing or unreadable; then only logcat is
            // archived.
            if (list != null) {
                for (String str : list) {
                    File file3 = new File(file2, str);
                    FileInputStream fileInputStream = new FileInputStream(file3);
                    try {
                        IoUtils.copyEntry(zipOutputStream, str, fileInputStream);
                    } catch (Throwable th3) {
                        try {
                            throw th3;
                        } finally {
                            CloseableKt.closeFinally(fileInputStream, th3);
                        }
                    }
                    CloseableKt.closeFinally(fileInputStream, null);
                }
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(zipOutputStream, th);
            }
        }
        // The zip must be closed, writing its central directory, before the file is copied.
        CloseableKt.closeFinally(zipOutputStream, null);
        File file4 = new File(StorageUtils.getSubDirectory("logs"), "Logs " + new Date());
        try {
            // The temp file is deleted even if the copy fails.
            IoUtils.copyFile(file, file4, false);
        } finally {
            file.delete();
        }
        file4.deleteOnExit();
        return file4;
    }
}
