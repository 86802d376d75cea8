/*
 * Builds home feed requests and fetches the preload document through an in-memory cache.
 * homeFeedItems only assembles query parameters and returns the GET Single. fetchPreload runs its
 * request synchronously and holds the shared lock across the cache lookup, the network call and
 * the cache store.
 */
package app.catalog2;

import app.calrilor.handlers.NewspaperUtils;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import java.util.Date;

public final class HomeFeedApi {
    /**
     * Guards CacheHolder.cache in fetchPreload, so a caller waiting on the lock finds the entry
     * another caller just stored instead of fetching again.
     */
    public static final Object lock = new Object();

    public static io.reactivex.Single homeFeedItems(String token, int direction, int limit, String injectArticleId) {
        RestRequest request = new RestRequest(NewspaperUtils.getService(), "v1/homefeed/items");
        request.addQueryParam("direction", String.valueOf(direction));
        request.addQueryParam("token", token);
        request.addQueryParam("limit", String.valueOf(limit));
        request.addQueryParam("include", Boolean.toString(false));
        // Skips the parameter both when it is absent and when it holds the literal text "null".
        if (injectArticleId != null && !injectArticleId.equals("null")) {
            request.uriBuilder.appendQueryParameter("injectArticleId", injectArticleId);
        }
        request.addQueryParam("articleFields", Integer.toString(3439));
        return request.get();
    }

    public static JsonElement fetchPreload(Service service, boolean forceRefresh) {
        JsonElement element = null;
        if (service != null && !service.preloadDisabled) {
            RestRequest request = new RestRequest(service, "preload");
            // The key is the token-bearing URL, plus the body's hash when a body is set, so
            // requests with different bodies get separate entries.
            String key = request.body == null ? request.buildUrlWithToken() : request.buildUrlWithToken() + request.body.hashCode();
            if (key != null) {
                synchronized (HomeFeedApi.lock) {
                    // forceRefresh skips only the read; a successful fetch still replaces the
                    // entry.
                    if (!forceRefresh) {
                        element = (JsonElement) CacheHolder.cache.get(key);
                    }
                    if (element == null) {
                        try {
                            // A failure is logged and leaves element null, so null is returned and
                            // nothing is cached.
                            element = request.get().blockingGet();
                        } catch (Throwable e) {
                            timber.log.Timber.e(e);
                        }
                        if (element != null) {
                            // Cached for 15 minutes
                            CacheHolder.cache.put(key, new Date().getTime() + 900000L, element);
                        }
                    }
                }
            }
        }
        return element;
    }
}
