/*
 * Loads one issue's articles as a single page of list items, grouped under section headers by
 * ArticleGrouper. With a language set, the article keys are fetched as translated text in batches,
 * each request retried through a RetryCounter, and the batches are zipped into one result. Without
 * a language, the issue's own articles are used. ArticleGrouper marks the feed done once the page
 * is built, and reset clears that flag for a new load.
 */
package app.articles;

import app.article2.IssueLayout;
import app.cache4.RetryCounter;
import android.text.TextUtils;

import app.article2.Article;
import app.article2.Page;
import app.catalog.items.ArticleItem;
import app.catalog.items.ListItem;
import app.catalog.items.TitleItem;
import app.catalog.load.MultiResultAdapter;
import app.catalog2.ArticleRequests;
import app.di5.AppRoot;

import com.evsanor.pressreader.android.core.Service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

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

        if (getLanguage() != null) {
            ArrayList list = new ArrayList<>();
            int step = 40;

            // The offset advances by 40 per request, so an issue with 95 article keys makes calls
            // at offsets 0, 40 and 80.
            for (int offset = 0; offset < issue.getArticleKeys().size(); offset += step) {
                HashSet keys = new HashSet<>(issue.getArticleKeyPage(offset));
                // The service is looked up from the issue's own service name, not taken from the
                // feed.
                Service apiService = AppRoot.getInstance().getServiceManager().getServiceByName(issue.getIssue().getServiceName());
                String targetLanguage = getLanguage();
                ArrayList requests = ArticleRequests.items;
                HashMap queryParams = new HashMap<>();
                queryParams.put("language", targetLanguage);
                io.reactivex.Single result = ArticleRequests.getItems(apiService, keys, "text", queryParams);
                RetryCounter retry = new RetryCounter(3, 2000);
                io.reactivex.Flowable flowable = result.toFlowable();
                list.add(flowable.retryWhen(retry).singleOrError());
            }

            // zip emits only when every batch has succeeded; an error from any batch fails the
            // whole page.
            source = io.reactivex.Single.zip(list, new MultiResultAdapter(4, this));
        } else {
            // No request is made here; the issue's article list is read when the Single is
            // subscribed.
            Callable callable = issue::getArticles;
            source = io.reactivex.Single.fromCallable(callable);
        }

        return source.flatMapObservable(new ArticleGrouper(3, this));
    }

    @Override
    public final io.reactivex.Observable<List<ListItem>> prepareItems(List<ListItem> list) {
        return io.reactivex.Observable.just(list);
    }

    @Override
    public final String getSourceName() {
        return "";
    }

    @Override
    public final boolean hasMore() {
        return done;
    }

    @Override
    public final void reset() {
        done = false;
    }
}

/**
 * Turns the issue's articles into the feed's items (kind 3): a header whenever the page section
 * changes, then the article; the whole issue is one page, so the feed is done.
 */
final class ArticleGrouper implements io.reactivex.functions.Function<Object, io.reactivex.ObservableSource<List<ListItem>>> {
    final int kind;
    final LanguageSearchFeed feed;

    ArticleGrouper(int kind, LanguageSearchFeed feed) {
        this.kind = kind;
        this.feed = feed;
    }

    @Override
    public io.reactivex.ObservableSource<List<ListItem>> apply(Object result) {
        List<Article> articles = (List<Article>) result;
        List<ListItem> items = new ArrayList<>();
        // The flag is set before the loop, so the feed counts as done even when the issue has no
        // articles.
        feed.done = true;
        String lastHeader = null;
        for (Article article : articles) {
            Page page = article.photo;
            String section = page != null ? page.section : null;
            // TextUtils.equals treats two nulls as equal, so leading articles with no page section
            // get no header. A null section after a named one gets a header with a null title and
            // page index 0.
            if (!TextUtils.equals(lastHeader, section)) {
                lastHeader = section;
                items.add(new TitleItem(section, page != null ? page.pageIndex : 0));
            }
            ArticleItem item = new ArticleItem(article);
            // Each article is shown as item type 1, with all four config flags on.
            item.itemType = 1;
            item.setConfig(new ArticleItem.Config(true, true, true, true));
            items.add(item);
        }
        return io.reactivex.Observable.just(items);
    }
}
