/*
 * Builds and sends one API call. The constructor parses the path into a Uri.Builder, addQueryParam
 * extends it, and get, post and put set the method and then wrap this object in a RestApiCallable
 * inside a Single. The Single does nothing until it is subscribed, and each subscription runs the
 * call again. buildUrlWithToken puts the token on the URL and addClientVerification puts it in the
 * Authorization header. The static helpers build Accept-Language values and read error bodies.
 */
package com.evsanor.pressreader.android.core.net;

import android.net.Uri;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.Service;
import com.google.gson.JsonElement;

import app.catalog2.RestApiCallable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import io.reactivex.Single;

/**
 * A call to the service's REST/JSON API: a path under the service's online-view base URL, query
 * parameters, a method and a JSON body. get(), post() and put() give a Single that sends it
 * through RestApiCallable when subscribed; the service's access token goes in the accessToken
 * query parameter.
 */
public class RestRequest {
    public final Service service;
    public final String path;
    /** The path and the query parameters added so far. */
    public final Uri.Builder uriBuilder;
    /**
     * get(), post() and put() overwrite this, so a value set by hand counts only when toSingle()
     * or execute() is called directly.
     */
    public String method = "GET";
    /**
     * One field sits behind four accessors: getPostData, setPostData, getPostParams and
     * setPostParams all read or write it, so the last setter wins.
     */
    public String body;
    public String contentType = "application/json";
    /** The failure of the last run, read by RestApiCallable. */
    public Exception error;
    public boolean retryable;
    public boolean cacheable;
    /** Set by RestApiCallable once the connection's headers and body are written. */
    public boolean tokenRequired;
    /** The server's base URL when it is not the service's (an outside server). */
    public String baseUrl;
    /** The token to send instead of the service's own. */
    public String accessToken;
    /** Sends no access token at all. */
    public boolean skipBasicAuth;
    /** A run that fails for want of a network is tried once more. */
    public boolean retryEnabled = true;
    /** The token of another account whose data the request reads through this service; null for this service's own. */
    public String sourceAccount;

    public RestRequest(Service service, String path) {
        this.service = service;
        this.path = path;
        // The path may already carry a query, and parameters added later are appended after it.
        this.uriBuilder = Uri.parse(path).buildUpon();
    }

    public RestRequest(Service service, String baseUrl, String path) {
        this(service, path);
        // A null baseUrl behaves like the two-argument constructor: buildUrlWithToken then falls
        // back to the service's URL.
        this.baseUrl = baseUrl;
    }

    /** A form-encoded body (key=value pairs joined by &); set contentType to match. */
    public String getPostData() {
        return body;
    }

    public void setPostData(String postData) {
        body = postData;
    }

    public String getPostParams() {
        return body;
    }

    public void setPostParams(String postParams) {
        body = postParams;
    }

    /** Adds a query parameter; a null value is left out. */
    public RestRequest addQueryParam(String name, String value) {
        // An empty string is still added (as "name="), and only null is skipped. A repeated name
        // is appended again, not replaced.
        if (value != null) {
            uriBuilder.appendQueryParameter(name, value);
        }
        return this;
    }

    public RestRequest addParam(String name, String value) {
        return addQueryParam(name, value);
    }

    public Single<JsonElement> get() {
        method = "GET";
        return toSingle();
    }

    public Single<JsonElement> post() {
        method = "POST";
        return toSingle();
    }

    public Single<JsonElement> put() {
        method = "PUT";
        return toSingle();
    }

    /** Sends the request with its current method each time the Single is subscribed. */
    public Single<JsonElement> toSingle() {
        // fromCallable defers the call until subscription and turns a thrown exception into an
        // error signal.
        Single<JsonElement> single = Single.fromCallable(new RestApiCallable(this));
        // retry(1, …) resubscribes at most once, and only for an IOException or a subclass of it.
        // Any other error, or a second IOException, reaches the subscriber.
        return retryEnabled ? single.retry(1, e -> e instanceof IOException) : single;
    }

    public Single<JsonElement> execute() {
        return toSingle();
    }

    /**
     * The full URL: the service's online-view base URL, the path and query, and the access token.
     * Empty when the service has no base URL yet.
     */
    public String buildUrlWithToken() throws AuthService.TokenRetrievalException {
        // An explicit baseUrl beats the service's onlineViewUrl. With neither, or with an empty
        // one, the result is "" and no token is looked up.
        String base = baseUrl != null ? baseUrl : service != null ? service.onlineViewUrl : null;
        if (TextUtils.isEmpty(base)) {
            return "";
        }
        String relative = uriBuilder.build().toString();
        // Leading slashes are stripped so that the join puts exactly one slash between the parts.
        // Example: a base ending in "api" and the path "//v1/x?a=1" give "…api/v1/x?a=1".
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        String url = base.endsWith("/") ? base + relative : base + "/" + relative;
        // The joined URL is parsed again so the parameter lands after any query the path already
        // had.
        if (sourceAccount != null) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("sourceAccount", sourceAccount).build().toString();
        }
        if (skipBasicAuth) {
            return url;
        }
        // An explicit accessToken is sent as it is. Otherwise getToken may throw
        // TokenRetrievalException, which reaches the caller.
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("accessToken", accessToken != null ? accessToken : AuthService.getToken(service))
                .build().toString();
    }

    /** Proves the client to the server: the service's access token as a bearer header. */
    public void addClientVerification(HttpURLConnection connection) throws AuthService.TokenRetrievalException {
        // The header uses the same choice of token as the URL and throws the same way when the
        // service has none.
        connection.setRequestProperty("Authorization", "Bearer " + (accessToken != null ? accessToken : AuthService.getToken(service)));
    }

    /** The locale as an IETF language tag, e.g. "en-US". */
    public static String languageTag(Locale locale) {
        return locale.toLanguageTag();
    }

    /** An Accept-Language value: the full tag first, then the bare language. */
    public static String getAcceptLanguage(Locale locale) {
        String tag = languageTag(locale);
        String language = locale.getLanguage();
        // Example: en-US gives "en-US,en;q=0.9", while plain "fr" gives just "fr" because the tag
        // equals the language. A locale with an empty language gives its tag alone (Locale.ROOT
        // gives "und").
        return TextUtils.isEmpty(language) || tag.equals(language) ? tag : tag + "," + language + ";q=0.9";
    }

    /** The error body of a failed response as text; empty when there is none. */
    public static String readErrorStream(HttpURLConnection connection) {
        // getErrorStream returns null when there is no error body, and try-with-resources closes
        // the stream. A failed read also yields "", so callers cannot tell an empty body from a
        // failed read.
        try (InputStream in = connection.getErrorStream()) {
            if (in == null) return "";
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Decoded as UTF-8 whatever charset the response declares.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
