/*
 * Sends one HTTP request built from a RestRequest and turns the outcome into a JSON element or a
 * thrown exception, keeping its state on the request itself. The request's error field collects
 * failures along the way: no network, a bad status, an unsuccessful content proxy envelope or an
 * exception. That error is thrown once the connection is closed. The tokenRequired field marks
 * whether the connection has already been prepared.
 */
package app.catalog2;

import android.net.TrafficStats;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.core.net.exception.JsonException;

import app.di5.AppRoot;
import app.downloads.NetworkUtils;
import app.errors.ErrorMapper;
import kotlin.text.Charsets;
import app.logging.Logger2;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.Callable;

/**
 * Performs a REST request on the calling thread and returns the parsed JSON response.
 * <p>
 * Fails with an {@link IOException} when there is no network connection.
 * <ul>
 *     <li>200 is parsed as JSON</li>
 *     <li>Other 2xx codes, and 404 on requests that allow it, give {@link JsonNull}</li>
 *     <li>Other codes fail with a {@link JsonException}</li>
 * </ul>
 */
public final class RestApiCallable implements Callable<JsonElement> {

    public final RestRequest request;

    public RestApiCallable(RestRequest request) {
        this.request = request;
    }

    @Override
    public JsonElement call() throws Exception {
        RestRequest r = this.request;
        String path = r.path;
        // Tags network traffic from this thread with the value 2 in Android's network usage
        // statistics.
        TrafficStats.setThreadStatsTag(2);
        // Clears any error left from an earlier run of the same request, since a non-null error at
        // the end is what makes this call throw, and its mark so this run's connection gets the
        // headers, method and body as well.
        r.error = null;
        r.tokenRequired = false;
        // Without a network connection the call fails before any URL is built, and the IOException
        // is also kept in r.error.
        if (!NetworkUtils.isConnected()) {
            r.error = new IOException("No network connection");
            throw r.error;
        }
        String fullUrl = r.buildUrlWithToken();
        // An empty URL from buildUrlWithToken yields JsonNull without opening a connection or
        // throwing.
        if (TextUtils.isEmpty(fullUrl)) {
            return JsonNull.INSTANCE;
        }
        JsonElement je = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(fullUrl);
            connection = (HttpURLConnection) url.openConnection();
            // Gives up after 5 seconds when connecting and after 60 seconds when waiting for data;
            // a timeout is handled by the catch below.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(60000);
            if (!r.tokenRequired) {
                AppRoot appRoot = AppRoot.getInstance();
                connection.setRequestProperty("User-Agent", appRoot.generalInfo.getUserAgent());
                connection.setRequestProperty("Accept-Language", RestRequest.languageTag(Locale.getDefault()));
                connection.setRequestMethod(r.method);
                // Only retryable requests get client verification added to the connection.
                if (r.retryable) {
                    r.addClientVerification(connection);
                }
                if (!TextUtils.isEmpty(r.body)) {
                    connection.setRequestProperty("Content-Type", r.contentType);
                    // Output has to be enabled before getOutputStream is called. The body goes out
                    // as UTF-8 under the request's content type, and only when it is not empty.
                    connection.setDoOutput(true);
                    OutputStream out = connection.getOutputStream();
                    OutputStreamWriter writer = new OutputStreamWriter(out, Charsets.UTF_8);
                    writer.write(r.body);
                    writer.close();
                    out.close();
                }
            }
            Logger2.Delegate logger = Logger2.logger;
            logger.setTag("REST API");
            logger.debug(path + " [RQ]:\n " + r.method + " " + url + "\n" + r.body);
            // Set after the request is prepared; a later call with this same request clears it
            // again first.
            r.tokenRequired = true;
            // Taken just before getResponseCode, so the logged milliseconds cover the wait for the
            // response.
            long start = System.currentTimeMillis();
            int responseCode = connection.getResponseCode();
            if (200 <= responseCode && responseCode < 300) {
                // Only a 200 response has its body read and parsed. Other 2xx codes are just
                // logged and leave je null, which ends as JsonNull.
                if (responseCode == 200) {
                    try (InputStreamReader reader = new InputStreamReader(connection.getInputStream())) {
                        je = new JsonParser().parse(reader);
                        logger.setTag("REST API");
                        logger.debug(path + " [RS]: Code:" + responseCode + "(ws:" + connection.getHeaderFields().get("ws") + "), " + (System.currentTimeMillis() - start) + "ms\n" + je.toString());

                        // Content proxy responses wrap the payload in a Status/Data envelope
                        if (fullUrl.contains("useContentProxy")) {
                            // A parsed response that is not an object is returned as it is. With a
                            // Status of success, matched ignoring case, Data becomes the result;
                            // any other status turns Data into the error thrown at the end.
                            if (je.isJsonObject()) {
                                JsonObject envelope = je.getAsJsonObject();
                                String status = envelope.get("Status").getAsString();
                                JsonElement data = envelope.get("Data");

                                if ("success".equalsIgnoreCase(status)) {
                                    je = data;
                                } else {
                                    r.error = ErrorMapper.toException(data);
                                }
                            }
                        }
                    }
                } else {
                    logger.setTag("REST API");
                    logger.debug(path + " [RS]: Code:" + responseCode + "(ws:" + connection.getHeaderFields().get("ws") + "), " + (System.currentTimeMillis() - start) + "ms");
                }
            } else {
                // A 404 on a cacheable request is logged at debug level without setting an error,
                // so the call returns JsonNull.
                if (responseCode == 404 && r.cacheable) {
                    String error = RestRequest.readErrorStream(connection);
                    logger.setTag("REST API");
                    logger.debug(path + " [RS]: Code:" + responseCode + "(ws:" + connection.getHeaderFields().get("ws") + "), " + (System.currentTimeMillis() - start) + "ms\n Content: " + error);
                } else {
                    String error = RestRequest.readErrorStream(connection);
                    logger.setTag("REST API");
                    logger.error(path + " [RS]: Code:" + responseCode + "(ws:" + connection.getHeaderFields().get("ws") + "), " + (System.currentTimeMillis() - start) + "ms\n Content: " + error);
                    // Any other code outside 2xx, such as 500, becomes a JsonException that
                    // carries the error body and the code.
                    r.error = new JsonException(error, responseCode);
                }
            }
        } catch (Exception ex) {
            Logger2.Delegate logger = Logger2.logger;
            logger.setTag("REST API");
            logger.logException(ex);
            r.error = ex;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        if (r.error != null) {
            throw r.error;
        }
        if (je == null) {
            return JsonNull.INSTANCE;
        }
        return je;
    }

}
