package app.articles;

import app.article2.IssueLayout;
import app.cache4.RetryCounter;
import app.catalog.items.ListItem;
import app.catalog.load.ArticleGrouper;
import app.catalog.load.MultiResultAdapter;
import app.catalog2.ArticleRequests;
import app.di5.AppRoot;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Loads an issue's articles, fetching them in the selected language when one is set and otherwise
 * reading them from the issue itself.
 */
public final class LanguageSearchFeed extends BaseFeed {
    public final IssueLayout issue;
    public boolean done;

    public LanguageSearchFeed(Service service, IssueLayout issue) {
        super(service);
        this.issue = issue;
    }

    @Override
    public final io.reactivex.Observable<List<ListItem>> fetchPage() {
        io.reactivex.Single source;

        if (language != null) {
            ArrayList list = new ArrayList<>();
            int step = 40;

            // Keys are requested in pages of 40; 95 keys give three requests, at offsets 0, 40 and
            // 80.
            for (int offset = 0; offset < issue.getArticleKeys().size(); offset += step) {
                HashSet keys = new HashSet<>(issue.getArticleKeyPage(offset));
                Service apiService = AppRoot.get().getServiceManager().getServiceByName(issue.getIssue().getServiceName());
                String targetLanguage = language;
                ArrayList requests = ArticleRequests.requests;
                HashMap queryParams = new HashMap<>();
                queryParams.put("language", targetLanguage);
                io.reactivex.Single result = ArticleRequests.getItems(apiService, keys, "text", queryParams);
                // Each page request is retried up to 3 times, 2000 apart, before its error reaches
                // the merged result.
                RetryCounter retry = new RetryCounter(3, 2000);
                io.reactivex.Flowable flowable = result.toFlowable();
                list.add(flowable.retryWhen(retry).singleOrError());
            }

            source = io.reactivex.Single.zip(list, new MultiResultAdapter(4, this));
        } else {
            Callable callable = issue::getArticles;
            source = io.reactivex.Single.fromCallable(callable);
        }

        return source.flatMapObservable(new ArticleGrouper(3, this));
    }

    @Override
    public final io.reactivex.Observable<List<ListItem>> prepareItems(List<ListItem> list) {
        // The list is passed on unchanged, skipping the base class handling.
        return io.reactivex.Observable.just(list);
    }

    @Override
    public final String getSourceName() {
        return "";
    }

    @Override
    public final boolean hasMore() {
        // This returns done itself, which reset clears to false.
        return done;
    }

    @Override
    public final void reset() {
        done = false;
    }
}
