/*
 * An Rx Function whose behaviour is fixed by the mode it is constructed with.
 */
package app.catalog2;

import com.google.gson.JsonElement;

import java.util.ArrayList;

import io.reactivex.functions.Function;
import json.JsonUtils;

/**
 * Mode 0 reads the "id" of a created item ("" when there is none); any other mode is an error
 * fallback that gives an empty list.
 */
public final class IdOrEmptyMapper implements Function<Object, Object> {
    public final int mode;

    public IdOrEmptyMapper(int mode) {
        this.mode = mode;
    }

    @Override
    public Object apply(Object value) {
        if (mode == 0) {
            // mode 0 casts the value to JsonElement, so an input of any other type throws
            // ClassCastException. Any other mode returns a new empty ArrayList whatever the input
            // is, null included.
            return JsonUtils.getString((JsonElement) value, "id", "");
        }
        return new ArrayList<>();
    }
}
