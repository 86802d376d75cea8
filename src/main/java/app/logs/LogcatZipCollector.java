/*
 * Packs the device logcat dump and the app's stored log files into one zip and returns the archive
 * File. The zip is first written to a temp file named by the current millisecond in internal
 * storage. It is then copied into the "logs" subdirectory as "Logs " plus the date text, and the
 * temp file is deleted. Each stream is closed through closeFinally, which keeps the original error
 * when closing also fails. Any I/O error reaches the caller of call().
 */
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

public final class LogcatZipCollector implements Callable {
    @Override // java.util.concurrent.Callable
    public final Object call() throws IOException {
        File file = new File(StorageUtils.getInternalDirectory(AppRoot.getInstance().appContext), String.valueOf(System.currentTimeMillis()));
        // A fallback in case an exception leaves the temp file behind before the explicit delete
        // below.
        file.deleteOnExit();
        ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        try {
            // "-d" dumps the current log buffer and exits, so the read ends instead of following
            // new output; "-v long" adds header details to each entry.
            BufferedInputStream bufferedInputStream = new BufferedInputStream(Runtime.getRuntime().exec("logcat -d -v long").getInputStream());
            try {
                IoUtils.copyEntry(zipOutputStream, "logcat", bufferedInputStream);
            } catch (Throwable error) {
                try {
                    throw error;
                } finally {
                    CloseableKt.closeFinally(bufferedInputStream, error);
                }
            }
            CloseableKt.closeFinally(bufferedInputStream, null);
            File logsDir = new File(StorageUtils.getInternalDirectory(AppRoot.getInstance().appContext), "logs");
            // list is null when the logs directory is missing or unreadable; the zip then holds
            // only the logcat entry.
            String[] list = logsDir.list(new LogFileFilter());
            if (list != null) {
                for (String fileName : list) {
                    File logFile = new File(logsDir, fileName);
                    FileInputStream fileInputStream = new FileInputStream(logFile);
                    try {
                        // Each matching file becomes an entry named after the file, beside the
                        // "logcat" entry.
                        IoUtils.copyEntry(zipOutputStream, fileName, fileInputStream);
                    } catch (Throwable error) {
                        try {
                            throw error;
                        } finally {
                            CloseableKt.closeFinally(fileInputStream, error);
                        }
                    }
                    CloseableKt.closeFinally(fileInputStream, null);
                }
            }
        } catch (Throwable error) {
            try {
                throw error;
            } finally {
                CloseableKt.closeFinally(zipOutputStream, error);
            }
        }
        // The zip must be closed before copying so its final directory is written; copying earlier
        // would give an incomplete archive.
        CloseableKt.closeFinally(zipOutputStream, null);
        File archive = new File(StorageUtils.getSubDirectory("logs"), "Logs " + new Date());
        try {
            IoUtils.copyFile(file, archive, false);
        } finally {
            // In finally, so the temp file is removed even when the copy throws.
            file.delete();
        }
        // The returned archive is also asked to be removed when the VM exits normally.
        archive.deleteOnExit();
        return archive;
    }
}
