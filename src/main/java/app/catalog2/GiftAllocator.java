/*
 * Allocates a gift for a campaign by POSTing to its allocategift endpoint, then fetches the
 * issue's newspaper by its short cid on the active service.
 */
package app.catalog2;

import app.di5.AppRoot;
import app.calrilor.handlers.NewspaperUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

public final class GiftAllocator {
    public static io.reactivex.Completable allocateGift(final String campaignId, final String shortIssueCid) {
        final Service service = NewspaperUtils.getService();
        final io.reactivex.Single allocateGiftCall = new RestRequest(service, "gifts/campaigns/" + campaignId + "/allocategift/").post();
        final io.reactivex.Completable giftObservable = io.reactivex.Completable.fromSingle(allocateGiftCall);
        final io.reactivex.Completable newspaperObservable = new NewspaperCatalogRepository().fetchNewspaperByCid(
            AppRoot.getInstance().getServiceManager().getActiveService(),
            shortIssueCid, true
        );
        // andThen subscribes to the newspaper fetch only after the POST completes. If the POST
        // fails, the fetch is skipped and that error ends the Completable.
        return giftObservable.andThen(newspaperObservable);
    }

    public static final class GiftAllocation {
    }
}
