/*
 * Maps a JSON response with an info member into a ToggleState whose enabled flag mirrors
 * IsFollowing. Along the way it reads the Followers and Follows arrays into UserProfile lists.
 */
package app.catalog2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.model.ToggleState;
import app.model.UserProfile;
import io.reactivex.functions.Function;
import json.JsonUtils;

import java.util.ArrayList;

public final class FollowInfoMapper implements Function<JsonElement, Object> {
    @Override
    public Object apply(JsonElement res) {
        JsonObject jo = res.getAsJsonObject();
        // The follow data sits under the top-level info member, and the response must be a JSON
        // object or getAsJsonObject throws.
        JsonElement item = jo.get("info");
        ToggleState state = new ToggleState();
        state.enabled = JsonUtils.getBoolean("IsFollowing", item);
        JsonArray followerElements = JsonUtils.getArray("Followers", item);
        ArrayList<UserProfile> followers = null;
        // An absent array leaves the list null; otherwise the list is sized to the array and gets
        // one profile per element.
        if (followerElements != null) {
            followers = new ArrayList<>(followerElements.size());
            for (JsonElement je : followerElements) {
                followers.add(new UserProfile(je));
            }
        }
        JsonArray followsElements = JsonUtils.getArray("Follows", item);
        ArrayList<UserProfile> follows = null;
        if (followsElements != null) {
            follows = new ArrayList<>(followsElements.size());
            for (JsonElement je : followsElements) {
                follows.add(new UserProfile(je));
            }
        }
        return state;
    }
}
