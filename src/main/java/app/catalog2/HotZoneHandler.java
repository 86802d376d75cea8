/*
 * Serves two unrelated roles. As a Function it turns one hot zone JSON object into a Pair of its
 * bounds and its nearest hot spot. As a Consumer it logs an error in the style picked by kind,
 * which affects only the logging side.
 */
package app.catalog2;

import android.util.Pair;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo;

import app.logging.Logger2;
import app.geo.CoordinateBounds;
import app.geo2.Coordinates;

public final class HotZoneHandler implements io.reactivex.functions.Function, io.reactivex.functions.Consumer {
    public final int kind;

    public HotZoneHandler(int kind) {
        this.kind = kind;
    }

    // Maps a hot zone JSON object to a Pair of its bounds and the nearest hot spot
    @Override
    public Object apply(Object item) {
        JsonObject jsonObject = ((JsonElement) item).getAsJsonObject();

        // A zone counts only when all four corner values are nonzero; otherwise both halves of the
        // Pair are null.
        if (jsonObject.getAsJsonPrimitive("NELat").getAsDouble() != 0 && jsonObject.getAsJsonPrimitive("NELng").getAsDouble() != 0 && jsonObject.getAsJsonPrimitive("SWLat").getAsDouble() != 0 && jsonObject.getAsJsonPrimitive("SWLng").getAsDouble() != 0) {
            JsonArray jsonArray = jsonObject.getAsJsonArray("Locations");
            HotSpotInfo needHotSpot = null;
            if (jsonArray != null && jsonArray.size() > 0) {
                for (int i = 0; i < jsonArray.size(); ++i) {
                    HotSpotInfo currentHotSpot = new HotSpotInfo(jsonArray.get(i).getAsJsonObject());
                    // Strict less-than keeps the first of equally near spots; with no Locations
                    // the spot stays null, but the bounds are still returned.
                    if (needHotSpot == null || currentHotSpot.distance < needHotSpot.distance) {
                        needHotSpot = currentHotSpot;
                    }
                }
            }
            // CoordinateBounds takes the south-west corner first, then the north-east one.
            return new Pair(
                    new CoordinateBounds(
                            new Coordinates(jsonObject.getAsJsonPrimitive("SWLat").getAsDouble(), jsonObject.getAsJsonPrimitive("SWLng").getAsDouble()),
                            new Coordinates(jsonObject.getAsJsonPrimitive("NELat").getAsDouble(), jsonObject.getAsJsonPrimitive("NELng").getAsDouble())),
                    needHotSpot);
        }
        return new Pair(null, null);
    }

    // Logs a Throwable
    @Override
    public void accept(Object item) {
        Throwable error = (Throwable) item;
        // kind 1 logs the error at debug level under the one-shot "DeepLink" tag; every other
        // value sends only the message text to Logger2.
        switch (this.kind) {
            case 1:
                timber.log.Timber.tag("DeepLink");
                timber.log.Timber.d(error);
                return;
            default:
                Logger2.log("Service fetch error: " + error.getMessage());
                return;
        }
    }
}
