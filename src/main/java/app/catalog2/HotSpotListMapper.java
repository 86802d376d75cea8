/*
 * Turns a JSON array of hot spots into a list of HotSpotInfo sorted nearest first, and also serves
 * as an identity function on doubles.
 */
package app.catalog2;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo;

import java.util.ArrayList;
import java.util.Collections;

public final class HotSpotListMapper implements io.reactivex.functions.Function, androidx.compose.ui.graphics.colorspace.DoubleFunction {
    @Override
    public Object apply(Object response) {
        JsonElement jsonElement = (JsonElement) response;
        ArrayList hotSpots = new ArrayList();
        // A null response yields an empty list rather than null; an element that is not an array
        // makes getAsJsonArray throw.
        if (jsonElement != null) {
            JsonArray asJsonArray = jsonElement.getAsJsonArray();
            if (asJsonArray != null) {
                for (int i = 0; i < asJsonArray.size(); i++) {
                    hotSpots.add(new HotSpotInfo(asJsonArray.get(i).getAsJsonObject()));
                }
                // The sort is stable, so spots at equal distance keep their array order.
                Collections.sort(hotSpots, new HotSpotComparator());
            }
        }
        return hotSpots;
    }
    @Override
    public double invoke(double value) {
        return value;
    }
}
