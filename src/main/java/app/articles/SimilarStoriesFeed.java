/*
 * Requests stories similar to the feed's article, 20 at a time from the stored offset, and maps
 * the response to items through SyncItemsHandler. getTitle builds the screen title from the
 * article's sort order. article must be set before fetchPage runs.
 */
package app.articles;

import app.article2.Article;
import app.catalog.items.ListItem;
import app.di5.AppRoot;
import app.library.SyncItemsHandler;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.theborneopost.android.R;

import java.util.List;

public final class SimilarStoriesFeed extends FeedSource implements Cloneable {
    public Article article;
    public int offset;

    public SimilarStoriesFeed(Service service) {
        super(service);
    }

    @Override
    public final String getSourceName() {
        return "profile";
    }

    @Override
    public final io.reactivex.Observable<List<ListItem>> fetchPage() {
        final int pageSize = 20;

        final Service s = getService();
        final int offset = this.offset;
        // The article's title is sent as its id in the request path.
        final String articleId = article.getTitle();

        RestRequest request = new RestRequest(s, "articles/" + articleId + "/similars");
        request.addQueryParam("limit", String.valueOf(pageSize));
        request.addQueryParam("offset", String.valueOf(offset));

        io.reactivex.Single response = request.get().onTerminateDetach().observeOn(io.reactivex.schedulers.Schedulers.computation());
        return response.flatMap(new SyncItemsHandler(this)).toObservable();
    }

    public final String getTitle() {
        Article article1 = article;
        // With no article, the title shows a sort order of 0.
        int sortOrder = article1 != null ? article1.sortOrder : 0;
        return AppRoot.getInstance().appContext.getString(R.string.similar_stories, Integer.valueOf(sortOrder));
    }
}
