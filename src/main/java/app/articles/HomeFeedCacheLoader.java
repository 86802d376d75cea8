/*
 * Rebuilds a cached home feed from the app's private files. The result is one JSON object with an
 * items array and a relatedStories array. The related stories file is optional, and an empty array
 * stands in when it is absent.
 */
package app.articles;

import android.content.Context;

import app.di5.AppRoot;
import streams.IoUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

public final class HomeFeedCacheLoader implements Callable {
    @Override
    public final Object call() throws FileNotFoundException {
        StringBuilder relatedStoriesCache = null;
        Context context = AppRoot.getInstance().appContext;

        // openFileInput throws FileNotFoundException when the home feed cache is missing, and call
        // passes that exception on to its caller.
        StringBuilder homeFeed = IoUtils.readStream(context.openFileInput("homefeed_cache"));

        File file = context.getFileStreamPath("related_stories_cache");
        if (file != null && file.exists()) {
            relatedStoriesCache = IoUtils.readStream(context.openFileInput("related_stories_cache"));
        }

        JsonElement jsonElement = (new JsonParser()).parse(homeFeed.toString());

        JsonObject jsonObject = new JsonObject();

        // Both cached files must hold JSON arrays; otherwise getAsJsonArray throws
        // IllegalStateException.
        jsonObject.add("items", jsonElement.getAsJsonArray());
        if (relatedStoriesCache != null) {
            JsonElement relatedStories = (new JsonParser()).parse(relatedStoriesCache.toString());
            jsonObject.add("relatedStories", relatedStories.getAsJsonArray());
        } else {
            JsonArray jsonArray = new JsonArray();
            jsonObject.add("relatedStories", jsonArray);
        }
        return jsonObject;
    }
}
