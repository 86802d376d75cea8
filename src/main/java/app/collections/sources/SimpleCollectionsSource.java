/*
 * Collections source for a single article, compared and saved against the article's own collection
 * ids.
 */
package app.collections.sources;

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import app.article2.Article;
import app.catalog2.CollectionRequests;
import app.collectiondialog.CollectionsAdapter;

import io.reactivex.Completable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SimpleCollectionsSource extends CollectionsSource {
    public Article article;

    @Override
    public final boolean isReady() {
        return true;
    }

    @Override
    public final CollectionsAdapter createResult(List<Collection> all) {
        // The adapter gets no article, pages or page set and is not editable.
        return new CollectionsAdapter(all, null, null, null, false);
    }

    @Override
    public final boolean isUnchanged(HashSet<Collection> selection) {
        Set<String> idsToSave = Collection.toIdSet(selection);
        Set<String> selectedIds = article.ids;
        // Set equality by size and containsAll; article.ids must be non-null.
        return selectedIds.size() == idsToSave.size() && selectedIds.containsAll(idsToSave);
    }

    @Override
    public final Completable save(HashSet<Collection> selection) {
        // An empty selection deletes the article's collections by display title instead of sending
        // an empty update. doOnComplete runs SendCollectionsTask only on success.
        if (selection.isEmpty()) {
            return CollectionRequests.deleteArticleCollections(service, article.getDisplayTitle())
                .doOnComplete(new SendCollectionsTask(this));
        }

        // After a successful update, FetchCollectionsTask requests the article's collections
        // again.
        return api.updateArticleCollections(service, article, selection)
                .doOnComplete(new FetchCollectionsTask(this));
    }
}
