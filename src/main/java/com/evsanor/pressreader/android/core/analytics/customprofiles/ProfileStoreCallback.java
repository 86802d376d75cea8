/*
 * Success callback that writes an issue's fetched profile list into the repository's issueStore
 * under the given key, which saves it both in memory and in shared preferences.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import java.util.List;

import io.reactivex.functions.Consumer;

public final class ProfileStoreCallback implements Consumer {
    public final AnalyticProfileRepository repository;

    public final String key;

    public ProfileStoreCallback(AnalyticProfileRepository repository, String key) {
        this.repository = repository;
        this.key = key;
    }

    @Override
    public final void accept(Object t) {
        List<AnalyticProfile> value = (List<AnalyticProfile>) t;
        repository.issueStore.put(key, value);
    }
}
