/*
 * Collections source for a set of pages in an issue. It saves the selected collection ids to a
 * page set, creating or reshaping the page set first when needed. save only builds a Completable
 * chain; nothing is sent until it is subscribed. Each andThen step starts only after the previous
 * one completes, so any error stops the rest of the chain. PageSetRefreshTask always runs last.
 */
package app.collections.sources;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection;

import app.article2.Issue;
import app.catalog2.ClearHandlerRunnable;
import app.catalog2.CollectionRequests;
import app.catalog2.PageSetDialogCallback;
import app.catalog2.PageSetRequests;
import app.catalog2.ReleaseHandlerRunnable;
import app.catalog2.SetRefreshRunnable;
import app.collectiondialog.CollectionsAdapter;
import json.JsonUtils;
import app.library.LibraryItem;

import articles2.PageSet;

import io.reactivex.Completable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class PageSetCollectionsSource extends CollectionsSource {
    public HashSet selectedCollections;
    public Set<Integer> pageNumbers;
    public PageSet pageSet;
    public Issue article;

    @Override
    public final boolean isReady() {
        // pageNumbers must be non-null; an empty set means there are no pages to save to.
        return !pageNumbers.isEmpty();
    }

    @Override
    public final CollectionsAdapter createResult(List<Collection> all) {
        boolean isEditable;
        // Editing is allowed with no page set, a page set without an id, or the user's home page
        // set.
        if (pageSet == null || pageSet.id == null || pageSet.id.equals(service.userInfo.homePageSet)) {
            isEditable = true;
        } else {
            isEditable = false;
        }

        return new CollectionsAdapter(all, article, pageNumbers, pageSet, isEditable);
    }

    @Override
    public final boolean isUnchanged(HashSet<Collection> selection) {
        // Only a page set that already matches these pages can be unchanged. The size check plus
        // containsAll makes the comparison set equality. Any other case returns false, so save
        // still runs.
        if (pageSet != null && pageSet.matches(pageNumbers)) {
            Set<String> idsToSave = Collection.toIdSet(selection);
            return pageSet.collectionIds.size() == idsToSave.size() &&
                    pageSet.collectionIds.containsAll(idsToSave);
        }

        return false;
    }

    /**
     * Save collection ids to page set.
     * Create new PageSet if it does not exist.
     */
    @Override
    public final Completable save(HashSet<Collection> selection) {
        HashSet<String> idsToSave = Collection.toIdSet(selection);
        Service s = service;
        JsonObject collectionsJson = CollectionRequests.buildCollectionsJson(idsToSave);
        LibraryItem libraryItem = article != null ? article.getIssueInfo() : null;
        Set<Integer> localNumbers = pageNumbers;

        Completable create;
        // With no known page set, the issue's article index is searched for one covering these
        // pages. Without an issue or index, a new set is created.
        if (pageSet == null) {
            PageSet set = libraryItem != null && libraryItem.articleIndex != null ?
                    libraryItem.articleIndex.findPageSet(localNumbers) :
                    null;

            if (set == null) {
                // Creating the set needs a non-null article for its id. The new page set is passed
                // with the collections JSON to PageSetDialogCallback, and ClearHandlerRunnable
                // then runs on the issue.
                create = Completable.fromSingle(PageSetRequests.createPageSet(s, article.getId(), localNumbers).flatMap(new PageSetDialogCallback(s, collectionsJson))).andThen(Completable.fromAction(new ClearHandlerRunnable(libraryItem)));
            } else {
                if (set.matches(localNumbers)) {
                    create = Completable.fromSingle(PageSetRequests.updatePageSetCollections(set.key, s, collectionsJson));

                    // An empty selection also runs ReleaseHandlerRunnable after the update.
                    if (idsToSave.isEmpty()) {
                        create = create.andThen(Completable.fromAction(new ReleaseHandlerRunnable(libraryItem)));
                    }
                } else {
                    // When the found set covers other pages, its page list is replaced first, for
                    // example pages 3 and 4 sent as the "pages" array, then its collections are
                    // updated and SetRefreshRunnable runs.
                    RestRequest request = new RestRequest(s, "v1/pagesets/" + set.key);
                    JsonObject pages = new JsonObject();
                    pages.add("pages", JsonUtils.toJsonArray(localNumbers));
                    request.body = pages.toString();
                    // The cast requires pageNumbers to be a HashSet.
                    create = Completable.fromSingle(request.put()).andThen(Completable.fromSingle(PageSetRequests.updatePageSetCollections(set.key, s, collectionsJson))).andThen(Completable.fromAction(new SetRefreshRunnable(libraryItem, set, (HashSet<Integer>) localNumbers)));
                }
            }
        } else {
            // Same three paths as above, applied to the page set already held by this source.
            if (pageSet.matches(localNumbers)) {
                create = Completable.fromSingle(PageSetRequests.updatePageSetCollections(pageSet.key, s, collectionsJson));

                if (idsToSave.isEmpty()) {
                    create = create.andThen(Completable.fromAction(new ReleaseHandlerRunnable(libraryItem)));
                }
            } else {
                RestRequest request = new RestRequest(s, "v1/pagesets/" + pageSet.key);
                JsonObject pages = new JsonObject();
                pages.add("pages", JsonUtils.toJsonArray(localNumbers));
                request.body = pages.toString();
                create = Completable.fromSingle(request.put()).andThen(Completable.fromSingle(PageSetRequests.updatePageSetCollections(pageSet.key, s, collectionsJson))).andThen(Completable.fromAction(new SetRefreshRunnable(libraryItem, pageSet, (HashSet<Integer>) localNumbers)));
            }
        }

        return create.andThen(Completable.fromAction(new PageSetRefreshTask(this, selection, idsToSave)));
    }
}
