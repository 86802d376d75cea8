/*
 * Loads a user profile's social feed, 20 items per page, from the social/profiles/{id}/feed
 * endpoint and maps the response through IssueSyncHandler. Extra parameters carry the profile id.
 * Prepared items then go to ImagePreloadEmitter together with the page selector taken in the
 * constructor.
 */
package app.articles;

import app.catalog.items.ListItem;
import app.di5.AppRoot;
import app.library.IssueSyncHandler;
import app.listeners.PageSelector;
import app.model.UserProfile;
import app.calrilor.handlers.NewspaperUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public final class SocialProfileFeed extends FeedSource {
    public final UserProfile profile;
    /**
     * Always true, so every request this feed makes is marked retryable.
     */
    public final boolean cacheable;
    public PageSelector callback;

    public SocialProfileFeed(Service service, UserProfile profile) {
        super(service);
        this.profile = profile;
        cacheable = true;

        AppRoot.getInstance();
        // The page selector is taken once here and reused for every page.
        callback = AppRoot.getInstance().pageSelectorProvider.get();
    }

    @Override
    public final String getSourceName() {
        return "profile";
    }

    @Override
    public final HashMap<String, String> getExtraParams() {
        // Returns a fresh map on each call, holding socialProfileId.
        return new SocialProfileParams(this);
    }

    @Override
    public final io.reactivex.Observable<List<ListItem>> fetchPage() {
        final int pageSize = 20;
        final String direction = "1";

        final String profileId = profile.profileId;
        final String token = this.token;
        final String bookmarkId = null;

        // The request goes to the service from NewspaperUtils, not the one given to the
        // constructor. The single-argument URLEncoder.encode uses the platform default charset and
        // turns spaces into plus signs.
        RestRequest request = new RestRequest(NewspaperUtils.getService(), "social/profiles/" + URLEncoder.encode(profileId) + "/feed");
        request.addQueryParam("direction", direction);
        request.addQueryParam("token", token);

        request.addQueryParam("pageSize", String.valueOf(pageSize));
        request.addQueryParam("bookmarkId", bookmarkId);

        request.retryable = cacheable;
        io.reactivex.Single response = request.get().onTerminateDetach().observeOn(io.reactivex.schedulers.Schedulers.computation());
        return response.flatMap(new IssueSyncHandler(this)).toObservable();
    }

    @Override
    public final io.reactivex.Observable<List<ListItem>> prepareItems(List<ListItem> result) {
        // Base preparation runs first; the preload step then receives both the original result
        // list and the prepared items.
        return super.prepareItems(result).flatMap(new ImagePreloadEmitter(this, result));
    }
}

/**
 * Once the profile feed's items are prepared, the articles still without a layout get one from
 * the feed's page selector and their layout images are preloaded; the items then go on.
 */
final class ImagePreloadEmitter implements io.reactivex.functions.Function<List<ListItem>, io.reactivex.ObservableSource<List<ListItem>>> {
    final SocialProfileFeed feed;
    final List<ListItem> result;

    ImagePreloadEmitter(SocialProfileFeed feed, List<ListItem> result) {
        this.feed = feed;
        this.result = result;
    }

    @Override
    public io.reactivex.ObservableSource<List<ListItem>> apply(List<ListItem> items) {
        return (io.reactivex.ObservableSource) io.reactivex.Observable.fromCallable(new LayoutLoader(result, feed.callback, items));
    }
}
