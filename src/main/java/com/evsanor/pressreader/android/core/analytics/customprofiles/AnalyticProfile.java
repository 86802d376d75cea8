/*
 * Data model for an analytics profile, plus a hand-written parser that accepts alternative key
 * spellings in the server JSON. parse reads type, id, tracker id and version from the top-level
 * object. When a config object with an events array is present, it also fills a map from event
 * name to pattern.
 */
package com.evsanor.pressreader.android.core.analytics.customprofiles;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

import java.util.HashMap;

import json.JsonUtils;

public final class AnalyticProfile {
    @Expose
    public int type;

    @Expose
    public String id;

    @Expose
    public String trackerID;

    @Expose
    public long version;

    @Expose
    public ProfileConfig config;

    public static final class ProfileConfig {
        /**
         * Maps each event name to its pattern. A repeated name keeps the last entry's pattern.
         */
        @Expose
        public HashMap<String, String> events = new HashMap<>();
    }

    public static final class AnalyticProfileParser {
        public static AnalyticProfile parse(JsonElement payload) {
            AnalyticProfile instance = new AnalyticProfile();
            JsonObject profile = payload.getAsJsonObject();
            // Each lookup passes its default (-1 for type, null for the strings) followed by the
            // accepted key spellings.
            instance.type = JsonUtils.getInt(profile, -1, "type", "Type", "trackerType");
            instance.id = JsonUtils.getString(profile, null, "id", "Id");
            instance.trackerID = JsonUtils.getString(profile, null, "trackerId", "TrackerId");
            String[] names = new String[]{"version", "Version"};
            int index = 0;
            long version;
            // Tries "version" and then "Version". A -1 from getLong counts as not found, and if
            // both keys miss the version becomes 0. For example, {"Version": 7} gives -1 for the
            // first key and 7 for the second. A stored version of -1 is likewise read as 0.
            while (true) {
                if (index >= 2) {
                    version = 0L;
                    break;
                }
                String name = names[index];
                version = JsonUtils.getLong(profile, name, -1L);
                if (version != -1L) {
                    break;
                }
                ++index;
            }

            instance.version = version;
            JsonElement configElement = JsonUtils.getElement(profile, "Config", "config");
            if (configElement != null) {
                JsonObject config = configElement.getAsJsonObject();
                // Lower-case "events" wins when both spellings exist. config stays null when
                // neither is an array, and each entry must carry the name and pattern keys that
                // match its spelling.
                if (config.has("events") && config.get("events").isJsonArray()) {
                    JsonArray events = config.getAsJsonArray("events");
                    instance.config = new ProfileConfig();
                    for (JsonElement event : events) {
                        JsonObject eventObject = event.getAsJsonObject();
                        instance.config.events.put(eventObject.get("name").getAsString(), eventObject.get("pattern").getAsString());
                    }
                } else if (config.has("Events") && config.get("Events").isJsonArray()) {
                    JsonArray events = config.getAsJsonArray("Events");
                    instance.config = new ProfileConfig();
                    for (JsonElement event : events) {
                        JsonObject eventObject = event.getAsJsonObject();
                        instance.config.events.put(eventObject.get("Name").getAsString(), eventObject.get("Pattern").getAsString());
                    }
                }
            }

            return instance;
        }
    }

}
