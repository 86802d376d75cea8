/*
 * Supplies analytics profiles, and trackers built from them, from an in-memory tracker cache,
 * caller-supplied profile caches and the REST API. fetchProfile returns a tracker whose profile is
 * at least the requested version, fetching and caching the profile only when the cached copy is
 * missing or older. fetchIssueProfiles returns an issue's profile list, backed by a persistent
 * store. PersistentCache keeps recent values in memory and writes every value as JSON into one
 * shared preferences file, so issue lists and single profiles share a key space.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import io.reactivex.Single;

import app.catalog2.ProfileListMapper;
import app.catalog2.ProfileMapper;

import com.google.gson.Gson;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import io.reactivex.functions.Consumer;

import app.calrilor.handlers.NewspaperUtils;

import app.article2.Issue;

import androidx.collection.LruCache;

import timber.log.Timber;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class AnalyticProfileRepository {
    /**
     * Trackers keyed by profile id. This class only reads from it.
     */
    public final MemoryCache<String, CustomProfileTracker> memoryProfileCache = new MemoryCache<>();
    public final MemoryCache<String, AnalyticProfile> profileCache = new MemoryCache<>();
    /**
     * Issue profile lists keyed by year and date string, read back as lists through
     * ProfileListTypeToken.
     */
    public final PersistentCache<String, List<AnalyticProfile>> issueStore;
    public final PersistentCache<String, AnalyticProfile> profileStore;

    public AnalyticProfileRepository(Context context) {
        ProfileListTypeToken listToken = new ProfileListTypeToken();
        issueStore = new PersistentCache<>(context, listToken.getType());
        profileStore = new PersistentCache<>(context, AnalyticProfile.class);
    }

    public final Single<CustomProfileTracker> fetchProfile(final String profileId, final long version,
                                                           final Cache<String, AnalyticProfile> cache) {


        // Version rule: a cached item is reused when its version is at least the requested one.
        // For example, cached version 5 satisfies a request for 4 or 5, but not one for 6.
        CustomProfileTracker tracker = memoryProfileCache.get(profileId);

        if (tracker != null && tracker.getProfile().version >= version) {

            return Single.just(tracker);
        }

        Single<AnalyticProfile> observable;
        AnalyticProfile profile = cache.get(profileId);
        if (profile != null && profile.version >= version) {
            observable = Single.just(profile);
        } else {
            // The profile id is URL-encoded before it becomes a path segment.
            String encodedProfileId = URLEncoder.encode(profileId);

            Service service = NewspaperUtils.getService();
            Single request = new RestRequest(service, "v1/analyticprofiles/" + encodedProfileId + "/app").get();
            ProfileMapper mapper = new ProfileMapper();
            Single<AnalyticProfile> mapped = request.map(mapper);
            // A successful fetch is stored in the caller's cache before it is mapped into a
            // tracker.
            Consumer<AnalyticProfile> storeProfile = t -> cache.put(profileId, t);
            observable = mapped.doOnSuccess(storeProfile);

            // When an older cached profile exists, a failed fetch falls back to it. For example,
            // with version 3 cached and version 5 requested, a network error yields the version 3
            // profile.
            if (profile != null) {
                observable = observable.onErrorReturnItem(profile);
            }
        }
        ProfileTrackerFactory trackerMapper = new ProfileTrackerFactory();
        // Every path below the first check ends in ProfileTrackerFactory, so a new tracker is
        // built unless the in-memory tracker was returned.
        return observable.map(trackerMapper);
    }

    public final Single<List<AnalyticProfile>> fetchIssueProfiles(Issue issue) {
        // The cache key combines the issue's year and date string. The request path uses the year
        // and the date formatted as yyyyMMdd in Locale.US, so the digits are not localized.
        String cacheKey = issue.getYear() + "/" + issue.getDateString();
        List<AnalyticProfile> cachedList = issueStore.get(cacheKey);
        if (cachedList == null) {
            Service service = NewspaperUtils.getService();
            String issueId = issue.getYear();
            String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(issue.getDate());
            Single request = new RestRequest(service,
                    "v1/analyticprofiles/issues/" + URLEncoder.encode(issueId) + "/" + date).get();
            ProfileListMapper mapper = new ProfileListMapper();
            Single<List<AnalyticProfile>> mapped = request.map(mapper);
            // Only successful results reach ProfileStoreCallback. The empty-list fallback below is
            // returned but not stored, so the next call tries the server again.
            Single<List<AnalyticProfile>> observable = mapped.doOnSuccess(
                    new ProfileStoreCallback(this, cacheKey));
            if (cachedList != null) {
                observable = observable.onErrorReturnItem(cachedList);
            } else {
                observable = observable.onErrorReturnItem(new ArrayList<>());
            }
            return observable;
        }

        // A stored list, even an empty one, is returned without any request.
        return Single.just(cachedList);
    }

    public static final class MemoryCache<K, V> implements Cache<K, V> {
        /**
         * Holds at most 50 entries; beyond that LruCache evicts the least recently used.
         */
        public final LruCache<K, V> cache = new LruCache<K, V>(50);

        @Override
        public final V get(K key) {
            return cache.get(key);
        }

        @Override
        public final void put(K key, V value) {
            cache.put(key, value);
        }
    }

    public interface Cache<K, V> {
        V get(K key);

        void put(K key, V value);
    }

    public static final class PersistentCache<K extends String, V> implements Cache<K, V> {
        public final LruCache<K, V> memoryCache = new LruCache<>(50);

        public final Context context;
        public final Type type;

        public PersistentCache(Context context, Type type) {
            this.context = context;
            this.type = type;
        }

        @Override
        public final V get(K key) {
            V cached = memoryCache.get(key);
            // On a memory miss, the value is read from the "AnalyticProfiles" preferences.
            // Unreadable JSON is logged and treated as a miss, and only successfully parsed values
            // are kept in memory.
            if (cached == null) {
                SharedPreferences preferences = context.getSharedPreferences("AnalyticProfiles", Context.MODE_PRIVATE);
                String value = preferences.getString(key, null);
                cached = null;

                if (!TextUtils.isEmpty(value)) {
                    try {
                        cached = new Gson().fromJson(value, type);
                    } catch (Exception e) {
                        Timber.tag("Analytic");
                        Timber.e(e);
                    }
                }

                if (cached != null) {
                    memoryCache.put(key, cached);
                }
            }
            return cached;
        }

        @Override
        public final void put(K key, V value) {
            memoryCache.put(key, value);
            String json = new Gson().toJson(value);
            SharedPreferences preferences = context.getSharedPreferences("AnalyticProfiles", Context.MODE_PRIVATE);
            // apply writes asynchronously, but the value is already in memory, so an immediate get
            // sees it.
            preferences.edit().putString(key, json).apply();
        }
    }
}
