/*
 * Serves two RxJava roles over one target. As a Consumer it treats target as a
 * HotZonePopupController and shows its popup with the app root's current widget status. As a
 * Function it treats target as a CatalogLoader and returns fetchLatestIssues for the fetched list.
 */
package app.catalog3;

import app.callbacks2.HotZonePopupController;

import com.evsanor.pressreader.android.core.catalog.Issue;

import java.util.List;

public final class CatalogConsumer implements io.reactivex.functions.Function<Object, io.reactivex.Single<List<Issue>>>, io.reactivex.functions.Consumer {
    public final Object target;

    public CatalogConsumer(final Object target) {
        this.target = target;
    }

    @Override
    public final void accept(final Object event) {
        final HotZonePopupController controller = (HotZonePopupController) target;
        controller.showPopup(app.di5.AppRoot.getInstance().getWidgets().currentStatus);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final io.reactivex.Single<List<Issue>> apply(final Object fetched) {
        final List downloaded = (List) fetched;
        return ((CatalogLoader) target).fetchLatestIssues(downloaded);
    }
}
