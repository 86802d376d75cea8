/*
 * Parses one JSON element into a single AnalyticProfile with the same parser that
 * ProfileListMapper applies to each array element.
 */
package app.catalog2;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.analytics.customprofiles.AnalyticProfile;

import io.reactivex.functions.Function;

public final class ProfileMapper implements Function<JsonElement, Object> {
    @Override
    public Object apply(JsonElement t) {
        return AnalyticProfile.AnalyticProfileParser.parse(t);
    }
}
