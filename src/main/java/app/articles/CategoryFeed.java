package app.articles;

import android.text.TextUtils;

import app.auth.ServiceResultHandler;
import app.catalog.items.ListItem;
import app.di5.AppRoot;
import app.listeners.PageSelector;
import app.calrilor.handlers.NewspaperUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection;

import java.util.List;
import java.util.Locale;

/**
 * Feed for one category, optionally scoped to a locale such as "en-US", fetched in pages of
 * pageSize items.
 */
public final class CategoryFeed extends FeedSource {
    public final String categoryId;
    public final String locale;
    public final String countryName;
    public final Integer sortOrder;
    public HomeFeedSection section;
    public PageSelector callback;
    public final int pageSize;

    public int loadedCount;
    /**
     * The interest (followed topic) the feed stands for. No section data names one, so it stays
     * null and the category screen offers no follow action.
     */
    public final Integer interestId = null;

    public boolean isInterest() {
        return interestId != null;
    }

    public CategoryFeed(Service service, HomeFeedSection section, String categoryId, int pageSize) {
        super(service);
        String title = section.title;
        AppRoot.getInstance();
        callback = AppRoot.getInstance().pageSelectorProvider.get();

        this.categoryId = categoryId;

        locale = section.locale;
        // A locale without a "-" part, or a null locale, leaves countryName null.
        String[] parts = locale != null ? locale.split("-") : null;
        if (parts != null && parts.length > 1) {
            countryName = new Locale(parts[0], parts[1]).getDisplayCountry();
            // The joined title is not used further, so the section keeps its own title.
            title = title + " | " + countryName;
        } else {
            countryName = null;
        }
        sortOrder = section.tagId;
        this.section = section;

        this.pageSize = pageSize;
    }

    @Override
    public final void addData(List<ListItem> newItems) {
        // When loadedData already holds more than loadedCount, this call only catches the counter
        // up and does not add newItems.
        if (loadedCount < getLoadedData().size()) {
            loadedCount = getLoadedData().size();
        } else {
            super.addData(newItems);
        }
    }

    @Override
    public final io.reactivex.Observable<List<ListItem>> fetchPage() {
        io.reactivex.Single source;
        // Items already buffered are served again before any new page is requested, so the offset
        // advances only after the buffer is consumed.
        if (loadedCount < getLoadedData().size()) {
            source = io.reactivex.Single.just(getLoadedData());
        } else {
            int offset = loadedCount;
            source = callGetV1CategoryIdLocaleLocalFeedItems(pageSize, offset);
        }

        return source.flatMap(new CategoryItemsMapper(this)).toObservable();
    }

    private io.reactivex.Single callGetV1CategoryIdLocaleLocalFeedItems(int limit, int offset) {
        // Sent unchanged as the articleFields query value.
        String articleFields = Integer.toString(3439);

        StringBuilder endpoint = new StringBuilder("v1/categories/");
        endpoint.append(categoryId);
        // An empty or null locale drops the "/locales/..." segment, for example
        // "v1/categories/42/feed/items".
        if (!TextUtils.isEmpty(locale)) {
            endpoint.append("/locales/");
            endpoint.append(locale);
        }
        endpoint.append("/feed/items");

        RestRequest request = new RestRequest(NewspaperUtils.getService(), endpoint.toString());
        request.addQueryParam("limit", String.valueOf(limit));
        request.addQueryParam("offset", String.valueOf(offset));
        request.addQueryParam("articleFields", articleFields);

        io.reactivex.Single response = request.get().onTerminateDetach().observeOn(io.reactivex.schedulers.Schedulers.computation());
        return response.flatMap(new ServiceResultHandler(2, this));
    }

    @Override
    public final String getSourceName() {
        return "categories";
    }

    @Override
    public final io.reactivex.Observable<List<ListItem>> prepareItems(List<ListItem> items) {
        return super.prepareItems(items).flatMap(new CategoryLoadedConsumer(this, items));
    }
}

/**
 * Once the category's items are prepared, the articles still without a layout get one from the
 * feed's page selector and their layout images are preloaded; the items then go on.
 */
final class CategoryLoadedConsumer implements io.reactivex.functions.Function<List<ListItem>, io.reactivex.ObservableSource<List<ListItem>>> {
    final CategoryFeed feed;
    final List<ListItem> result;

    CategoryLoadedConsumer(CategoryFeed feed, List<ListItem> result) {
        this.feed = feed;
        this.result = result;
    }

    @Override
    public io.reactivex.ObservableSource<List<ListItem>> apply(List<ListItem> items) {
        return (io.reactivex.ObservableSource) io.reactivex.Observable.fromCallable(new LayoutLoader(result, feed.callback, items));
    }
}

/**
 * Hands on a page of the category's items, fresh from the server or the buffer served again
 * (CategoryFragment restarts a reused feed at 0); the feed counts them in addData.
 */
final class CategoryItemsMapper implements io.reactivex.functions.Function<List<ListItem>, io.reactivex.SingleSource<List<ListItem>>> {
    final CategoryFeed feed;

    CategoryItemsMapper(CategoryFeed feed) {
        this.feed = feed;
    }

    @Override
    public io.reactivex.SingleSource<List<ListItem>> apply(List<ListItem> items) {
        return io.reactivex.Single.just(items);
    }
}
