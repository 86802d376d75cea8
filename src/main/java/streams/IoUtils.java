package streams;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import io.reactivex.disposables.Disposable;
import timber.log.Timber;

/**
 * Stream and file helpers. Reads and closes never throw to the caller: failures are logged and
 * reported by the return value.
 */
public final class IoUtils {
    private static final int BUFFER_SIZE = 8192;

    private IoUtils() {
    }

    /** The whole stream read as UTF-8 text, or null when reading fails. The stream is closed. */
    public static StringBuilder readStream(InputStream stream) {
        if (stream == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        try (Reader reader = new InputStreamReader(stream, StandardCharsets.UTF_8)) {
            char[] buffer = new char[BUFFER_SIZE];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                text.append(buffer, 0, count);
            }
            return text;
        } catch (IOException e) {
            Timber.e(e);
            return null;
        }
    }

    public static StringBuilder readFully(InputStream stream) {
        return readStream(stream);
    }

    /** A byte count for logs: "512 B", "1.5 KB", "3.2 MB". */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.US, "%.1f %sB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeSilently(Closeable closeable) {
        closeQuietly(closeable);
    }

    /** Closes a Closeable or disposes a Disposable; null and failures are ignored. */
    public static void closeQuietly(Object resource) {
        try {
            if (resource instanceof AutoCloseable) {
                ((AutoCloseable) resource).close();
            } else if (resource instanceof Disposable) {
                ((Disposable) resource).dispose();
            }
        } catch (Exception ignored) {
            // nothing to do: the resource is gone either way
        }
    }

    /** Deletes a file, or a folder with everything in it. True when nothing is left. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete() || !file.exists();
    }

    public static boolean delete(File file) {
        return deleteRecursively(file);
    }

    public static boolean deleteFile(File file) {
        return file == null || file.delete() || !file.exists();
    }

    /** Moves by rename, or by copy and delete across file systems. */
    public static boolean moveFile(File source, File target, boolean overwrite) {
        if (target.exists()) {
            if (!overwrite) {
                return false;
            }
            deleteRecursively(target);
        }
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        if (source.renameTo(target)) {
            return true;
        }
        return copyFile(source, target, overwrite) && deleteFile(source);
    }

    public static boolean copyFile(File source, File target, boolean append) {
        try (InputStream in = new FileInputStream(source);
             OutputStream out = new FileOutputStream(target, append)) {
            copy(in, out);
            return true;
        } catch (IOException e) {
            Timber.e(e);
            return false;
        }
    }

    /** Writes the stream to the file at path and closes the stream. */
    public static boolean saveStream(InputStream in, String path) {
        try (InputStream source = in; OutputStream out = new FileOutputStream(path)) {
            copy(source, out);
            return true;
        } catch (IOException e) {
            Timber.e(e);
            return false;
        }
    }

    /** Adds one zip entry named name with the stream's bytes. */
    public static void copyEntry(ZipOutputStream zip, String name, InputStream in) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        copy(in, zip);
        zip.closeEntry();
    }

    private static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long total = 0;
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
            total += count;
        }
        return total;
    }

}
