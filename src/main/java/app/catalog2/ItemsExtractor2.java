package app.catalog2;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import functions.Function2;

public final class ItemsExtractor2 implements Function2<JsonElement, Object> {
    @Override
    public Object apply(JsonElement o) {
        JsonObject obj = o.getAsJsonObject();

        return obj.get("items");
    }
}
