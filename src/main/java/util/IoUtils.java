package util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Stream and file helpers: reading a stream as UTF-8 text, writing text or a stream to a file,
 * unpacking a zip file and closing without failing.
 */
public final class IoUtils {
    private IoUtils() {
    }

    /** Closes the closeable, if any, ignoring a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // Nothing is left to do with a stream that does not close.
        }
    }

    /** The whole stream as UTF-8 text; the stream is closed. */
    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            closeQuietly(in);
        }
    }

    public static String readFully(InputStream in) throws IOException {
        return readStream(in);
    }

    /** Writes the text to the file as UTF-8, replacing what it held. */
    public static void writeString(File file, String text) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            closeQuietly(out);
        }
    }

    /** Writes the rest of the stream to the file at the path; the stream stays open. */
    public static void copyToFile(InputStream in, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            copy(in, out);
        } finally {
            closeQuietly(out);
        }
    }

    /**
     * Unpacks the zip file into the folder and adds the path of each file written to extracted.
     * An entry whose path would lead out of the folder is skipped.
     */
    public static void unzipFile(File zip, File folder, List<String> extracted) throws IOException {
        String root = folder.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(folder, entry.getName());
                if (!target.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                InputStream in = zipFile.getInputStream(entry);
                try {
                    copyToFile(in, target.getPath());
                } finally {
                    closeQuietly(in);
                }
                extracted.add(target.getPath());
            }
        } finally {
            zipFile.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
