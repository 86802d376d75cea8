package app.catalog2;

import app.di5.AppRoot;
import app.calrilor.handlers.NewspaperUtils;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;

public final class GiftAllocator {
    /**
     * Builds the allocate-gift POST and the newspaper fetch, then combines them. The gift call
     * uses NewspaperUtils.getService(), while the newspaper lookup uses the active service.
     */
    public static kx.a_2 allocateGift(final String campaignId, final String shortIssueCid) {
        final Service service = NewspaperUtils.getService();
        final px.v_2 allocateGiftCall = new RestRequest(service, "gifts/campaigns/" + campaignId + "/allocategift/").post();
        final kx.k_2 giftObservable = new kx.k_2<>(allocateGiftCall);
        final px.n_2 newspaperObservable = new NewspaperCatalogRepository().fetchNewspaperByCid(
            AppRoot.getInstance().getServiceManager().getActiveService(),
            shortIssueCid, true
        );
        return new kx.a_2(giftObservable, newspaperObservable);
    }

    public static final class GiftAllocation {
    }
}
