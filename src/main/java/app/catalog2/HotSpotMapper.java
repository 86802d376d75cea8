/*
 * Turns a JSON array into HotSpotInfo objects, one per element. A null or non-array input gives
 * null, not an empty list.
 */
package app.catalog2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo;
import io.reactivex.functions.Function;

import java.util.ArrayList;

public final class HotSpotMapper implements Function {
  @Override
  public final Object apply(Object value) {
    JsonElement jsonElement = (JsonElement) value;
    if (jsonElement != null && jsonElement.isJsonArray()) {
      JsonArray array = jsonElement.getAsJsonArray();
      ArrayList<HotSpotInfo> list = new ArrayList<>(array.size());
      for (JsonElement hotSpot : array) {
        // Each element must be a JSON object, or getAsJsonObject throws.
        list.add(new HotSpotInfo(hotSpot.getAsJsonObject()));
      }
      return list;
    } else {
      return null;
    }
  }
}
