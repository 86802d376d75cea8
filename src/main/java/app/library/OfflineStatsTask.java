/*
 * Runs one of two jobs for a LibraryItem, chosen by countActions. When true, it reads the
 * service's offline actions of type 4 from the database, counts them per article_id, and writes
 * each count into the matching article's wordCount. When false, it gathers the page index of each
 * given Page and asks the item to load the articles for those pages.
 */
package app.library;

import android.database.Cursor;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import xr.OfflineAction;
import xr.ArticleDataOfflineAction;
import app.article2.Article;
import app.article2.Page;
import app.db2.BaseDao;
import app.di5.AppRoot;
import io.reactivex.functions.Action;
import json.JsonUtils;
import offline.OfflineActionDbAdapter;

public final class OfflineStatsTask implements Action {

    public final LibraryItem item;

    public final boolean countActions;

    public final List pages;

    public OfflineStatsTask(LibraryItem item, boolean countActions, ArrayList pages) {
        this.item = item;
        this.countActions = countActions;
        this.pages = pages;
    }

    @Override
    public final void run() {
        if (this.countActions) {
            // Nothing happens when the item's service isn't found or is disabled.
            Service service = AppRoot.getInstance().getServiceManager().findService(this.item.serviceId);
            if (service != null && !service.disabled) {
                Cursor rawQuery = BaseDao.rawQuery("select * from offline_actions where service_id=? and action_type=?", new String[]{String.valueOf(service.id), String.valueOf(4)});
                ArrayList arrayList = new ArrayList();
                if (rawQuery != null) {
                    while (rawQuery.moveToNext()) {
                        // The cursor is read to the end and closed before counting; a null cursor
                        // leaves the list empty.
                        arrayList.add(OfflineActionDbAdapter.actionFromCursor(4, rawQuery));
                    }
                    rawQuery.close();
                }
                HashMap<String, Integer> hashMap = new HashMap<>();
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    // Actions whose data has no article_id are counted under the empty-string key.
                    ArticleDataOfflineAction offlineActionRecord = (ArticleDataOfflineAction) ((OfflineAction) it.next());
                    // For example, actions with article ids a, a and b give a=2 and b=1.
                    if (hashMap.containsKey(JsonUtils.getString(offlineActionRecord.data, "article_id", ""))) {
                        hashMap.put(JsonUtils.getString(offlineActionRecord.data, "article_id", ""), Integer.valueOf(hashMap.get(JsonUtils.getString(offlineActionRecord.data, "article_id", "")).intValue() + 1));
                    } else {
                        hashMap.put(JsonUtils.getString(offlineActionRecord.data, "article_id", ""), Integer.valueOf(1));
                    }
                }
                for (Map.Entry<String, Integer> entry : hashMap.entrySet()) {
                    // Ids with no article in the item's articleIndex are skipped; articleIndex
                    // must already be loaded.
                    Article article = this.item.articleIndex.findArticle(entry.getKey());
                    if (article != null) {
                        article.wordCount = entry.getValue();
                    }
                }
            }
        } else {
            ArrayList pageIndexes = new ArrayList();
            Iterator it = this.pages.iterator();
            while (it.hasNext()) {
                pageIndexes.add(Integer.valueOf(((Page) it.next()).pageIndex));
            }
            // The Integer list is copied into an int array in the same order. For example, pages
            // with indexes 3 and 4 give {3, 4}.
            int[] iArr = new int[pageIndexes.size()];
            for (int i = 0; i < pageIndexes.size(); i++) {
                iArr[i] = ((Integer) pageIndexes.get(i)).intValue();
            }
            this.item.loadArticles(iArr);
        }
    }
}
