/*
 * Turns a JSON array reply into a sorted list of Collection objects for a CollectionsSource.
 */
package app.collections.sources;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class CollectionsMapper implements Function<JsonElement, List<Collection>> {
    public final CollectionsSource source;
    public final boolean includeAll;

    public CollectionsMapper(CollectionsSource source, boolean includeAll) {
        this.source = source;
        this.includeAll = includeAll;
    }

    @Override
    public final List<Collection> apply(JsonElement dto) {
        JsonArray items = dto.getAsJsonArray();
        LinkedList<Collection> result = new LinkedList<>();
        for (int i = 0; i < items.size(); i++) {
            Collection collection = new Collection(items.get(i).getAsJsonObject());
            Set<String> allowedIds = source.allowedIds;
            // When allowedIds is null, nothing counts as allowed.
            boolean allowed = allowedIds != null && allowedIds.contains(collection.collectionId);
            // Unless everything is requested, keep only type 2, allowed and "readlater" collections
            if (includeAll || collection.type == 2 || allowed || collection.collectionId.equals("readlater")) {
                result.add(collection);
                // The selected flag is set only on kept collections: true when the id is in
                // allowedIds, false otherwise.
                collection.selected = allowed;
            }
        }
        // Collections.sort is stable, so this case-sensitive name sort decides the order of
        // entries the next comparator treats as equal. For example, "News" comes before "news"
        // when both have the same type and visibility.
        Collections.sort(result, new NameComparator());
        Collections.sort(result, new CollectionsSource.CollectionOrderComparator());
        return result;
    }
}
