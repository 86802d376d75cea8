package app.viewmodel;

import androidx.lifecycle.x0_2;

import java.util.LinkedHashMap;

public final class MapViewModel extends x0_2 {
    /**
     * Both maps keep insertion order because they are LinkedHashMaps.
     */
    public final LinkedHashMap pendingItems = new LinkedHashMap();
    public final LinkedHashMap cachedItems = new LinkedHashMap();

}
