/*
 * Rx mapper that reads Vote, LikeItVotes and HateItVotes into an int array in that order, and logs
 * any throwable it consumes.
 */
package app.catalog2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import app.logging.Logger2;

public final class VoteCountMapper implements Function, Consumer {
  @Override
  public void accept(Object throwable) {
    Logger2.log((Throwable) throwable);
  }

  @Override
  public Object apply(Object jsonElement) {
    JsonObject json = ((JsonElement) jsonElement).getAsJsonObject();
    // A missing key throws a NullPointerException before the array is built.
    return new int[] {
        json.get("Vote").getAsInt(),
        json.get("LikeItVotes").getAsInt(),
        json.get("HateItVotes").getAsInt()
    };
  }
}
