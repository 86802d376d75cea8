/*
 * Maps a JSON array into a list of AnalyticProfile objects, one per element and in order. Any
 * input that is not an array, a JSON object included, yields an empty list rather than an error.
 */
package app.catalog2;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile;

import java.util.ArrayList;

import io.reactivex.functions.Function;

public final class ProfileListMapper implements Function<JsonElement, Object> {
    @Override
    public Object apply(JsonElement t) {
        ArrayList<AnalyticProfile> profileList = new ArrayList<>();
        if (t.isJsonArray()) {
            for (JsonElement ae : t.getAsJsonArray()) {
                AnalyticProfile profile = AnalyticProfile.AnalyticProfileParser.parse(ae);
                profileList.add(profile);
            }
        }
        return profileList;
    }
}
