package app.catalog2;

import com.google.gson.JsonArray;

import feeds.ItemsHolder;
import functions.Function2;

public final class ResultMapper2 implements Function2<Object, Object> {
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
