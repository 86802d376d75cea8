/*
 * Mode 0 ignores the input and emits a new empty JsonArray. Any other mode casts the input to
 * ItemsHolder and emits its items.
 */
package app.catalog2;

import com.google.gson.JsonArray;

import feeds.ItemsHolder;
import io.reactivex.functions.Function;

public final class ResultMapper2 implements Function<Object, Object> {
    public final int mode;

    public ResultMapper2(int mode) {
        this.mode = mode;
    }

    @Override
    public Object apply(Object res) {
        switch (mode) {
            case 0: return new JsonArray();
            default: return ((ItemsHolder) res).getItems();
        }
    }
}
