/*
 * Maps a JSON object to a three-int array of Vote, LikeItVotes and HateItVotes. For example,
 * {Vote:1, LikeItVotes:5, HateItVotes:2} gives [1, 5, 2], and a missing field throws.
 */
package app.catalog2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.reactivex.functions.Function;

public final class VoteCountsMapper implements Function<JsonElement, Object> {
    @Override
    public Object apply(JsonElement t) {
        int[] result = new int[3];
        JsonObject jo = t.getAsJsonObject();
        result[0] = jo.get("Vote").getAsInt();
        result[1] = jo.get("LikeItVotes").getAsInt();
        result[2] = jo.get("HateItVotes").getAsInt();
        return result;
    }
}
