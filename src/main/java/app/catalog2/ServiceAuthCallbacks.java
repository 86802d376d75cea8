/*
 * Bundles three unrelated Rx callbacks: a four-way zip of Resource values, an error consumer that
 * clears ConfigLoader.loading, and a function that reads the token string from a JSON element.
 */
package app.catalog2;

import app.downloads.Resource;
import app.downloads.ResourceKt;

import articles2.ConfigLoader;

import com.google.gson.JsonElement;

import json.JsonUtils;

public final class ServiceAuthCallbacks implements io.reactivex.functions.Function, io.reactivex.functions.Function4, io.reactivex.functions.Consumer {
    @Override
    public Object apply(Object first, Object second, Object third, Object fourth) {
        return ResourceKt.zip4(((Resource)first),
            ((Resource)second), ((Resource)third), ((Resource)fourth)
        );
    }

    @Override
    public void accept(Object error) {
        // The error value itself is ignored.
        ConfigLoader.loading = false;
    }

    @Override
    public Object apply(Object element) {
        return JsonUtils.getString((JsonElement) element, "token", "");
    }
}
