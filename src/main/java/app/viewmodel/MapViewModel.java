/*
 * A ViewModel that owns two insertion-ordered maps, pendingItems and cachedItems, for as long as
 * the ViewModel lives.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import java.util.LinkedHashMap;

public final class MapViewModel extends ViewModel {
    public final LinkedHashMap pendingItems = new LinkedHashMap();
    public final LinkedHashMap cachedItems = new LinkedHashMap();

}
