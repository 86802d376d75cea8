package app.catalog2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import io.reactivex.functions.Function;

/**
 * Returns the first object in "actions" whose "name" is "manage", or null if none matches.
 */
public final class ManageActionMapper implements Function {
  @Override
  public final Object apply(Object jsonElement) {
    JsonObject result;
    for (JsonElement action : ((JsonElement) jsonElement).getAsJsonObject().getAsJsonArray("actions")) {
      result = action.getAsJsonObject();
      // An action without "name" throws here.
      if ("manage".equals(result.get("name").getAsString())) {
        return result;
      }
    }

    result = null;
    return result;
  }
}
