/*
 * Sends a multipart/form-data POST over HttpURLConnection. The constructor configures the request
 * and opens its body, writeFilePart streams one file as a part, and finish writes the closing
 * boundary and closes the body, returning the connection for reading the response. Part text goes
 * through the PrintWriter while file bytes go straight to the shared OutputStream, so the writer
 * is flushed before raw bytes follow.
 */
package upload;

import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Set;

import app.logging.Logger2;

public final class MultipartUploader {
    public final HttpURLConnection connection;
    public final OutputStream outputStream;
    public final PrintWriter writer;
    public final String boundary;

    public MultipartUploader(URL requestURL, boolean chunked, HashMap headers) throws IOException {
        // The boundary is a dashed prefix plus the current time in milliseconds, reused in the
        // Content-Type header and in every delimiter.
        this.boundary = "---------------------------" + System.currentTimeMillis();
        this.connection = (HttpURLConnection) requestURL.openConnection();
        this.connection.setConnectTimeout(15000);
        this.connection.setReadTimeout(10000);
        this.connection.setRequestMethod("POST");
        this.connection.setRequestProperty("Accept-Charset", "UTF-8");
        this.connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + this.boundary);
        this.connection.setUseCaches(false);
        this.connection.setDoInput(true);
        this.connection.setDoOutput(true);
        if (chunked) {
            // Chunked mode, with 32768-byte chunks, must be set before the output stream is opened
            // below.
            this.connection.setChunkedStreamingMode(32768);
        }
        if (headers != null) {
            // Caller headers are applied last, so a same-named key replaces any property set
            // above, including Content-Type.
            for (String key : (Set<String>) headers.keySet()) {
                this.connection.setRequestProperty(key, (String) headers.get(key));
            }
        }
        this.outputStream = this.connection.getOutputStream();
        // Auto-flush on a PrintWriter only fires for println, printf and format, not for append,
        // which is why the explicit flushes are needed.
        this.writer = new PrintWriter(new OutputStreamWriter(this.outputStream, "UTF-8"), true);
    }

    public final void writeFilePart(String fieldName, String filename, InputStream inputStream, AddCommentView.UploadProgressListener progressListener, boolean writeBeforeNewLine) throws IOException {
        int maxSteps = 32768;
        this.writer.append("--").append(this.boundary).append("\r\n");
        this.writer.append("Content-Disposition: form-data; name=\"").append(fieldName).append("\"; filename=\"").append(filename).append("\"").append("\r\n");
        this.writer.append("Content-Type: ").append(URLConnection.guessContentTypeFromName(filename)).append("\r\n");
        this.writer.append("Content-Transfer-Encoding: binary").append("\r\n");
        this.writer.append("\r\n");
        this.writer.flush();
        this.outputStream.flush();
        try {
            byte[] buffer = new byte[maxSteps];
            // Progress is uploadedBytes*100/size, with size taken from available(). For example,
            // 32768 bytes read out of 131072 gives 25.
            float size = (float) inputStream.available();
            while (true) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead != -1) {
                    this.outputStream.write(buffer, 0, bytesRead);
                    if (progressListener != null) {
                        // uploadedBytes is never reset here, so a listener reused across parts
                        // keeps counting.
                        progressListener.uploadedBytes += bytesRead;
                        progressListener.owner.progressBar.setProgress((int) ((((float) progressListener.uploadedBytes) * 100.0f) / size));
                    }
                } else {
                    this.outputStream.flush();
                    break;
                }
            }
        } catch (Exception e) {
            // Read or write failures are logged and passed on to the caller, since the part may be
            // truncated.
            Logger2.logError(e);
            throw new IOException(e);
        }
        if (writeBeforeNewLine) {
            this.writer.append("\r\n");
        }
    }

    public final void disconnect() {
        this.connection.disconnect();
    }

    public final HttpURLConnection finish() {
        // Writes the closing delimiter. Closing the writer also closes the output stream, which
        // ends the body before the caller reads the response.
        this.writer.append("\r\n").append("--").append(this.boundary).append("--").append("\r\n");
        this.writer.close();
        return this.connection;
    }
}
