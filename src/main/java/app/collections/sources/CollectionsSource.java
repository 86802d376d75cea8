/*
 * Base class for the sources that feed the collections picker. Subclasses decide readiness, how
 * the adapter is built, when a selection is unchanged, and how it is saved.
 */
package app.collections.sources;

import io.reactivex.Completable;
import io.reactivex.Single;

import com.google.gson.JsonElement;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import app.collectiondialog.CollectionsAdapter;
import app.social.CollectionRepository;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;


public abstract class CollectionsSource {
    public CollectionRepository api;
    public Service service;

    public Set<String> allowedIds;
    public JsonElement cached;

    public abstract boolean isReady();

    public abstract CollectionsAdapter createResult(List<Collection> all);

    public abstract boolean isUnchanged(HashSet<Collection> selection);

    public abstract Completable save(HashSet<Collection> selection);

    public final Single fetchCollections(boolean includeAll) {
        // A non-null cached reply is reused without a network call; otherwise api and service must
        // be set.
        Single request = cached != null ?
                Single.just(cached) :
                api.loadCollections(service);

        return request.map(new CollectionsMapper(this, includeAll));
    }

    /**
     * Orders by ascending type, then public before private, then name ignoring case. For example,
     * type 1 comes before type 2 whatever the names.
     */
    public static final class CollectionOrderComparator implements Comparator {
        @Override
        public final int compare(Object o1, Object o2) {
            Collection c1 = (Collection) o1;
            Collection c2 = (Collection) o2;

            if (c1.type != c2.type) {
                return c1.type < c2.type ? -1 : 1;
            } else if (c1.isPublic != c2.isPublic) {
                return c1.isPublic ? -1 : 1;
            } else {
                return c1.name.compareToIgnoreCase(c2.name);
            }
        }
    }
}
