/*
 * Publication tile that, when service selection is disabled, opens its issue as soon as it is
 * bound instead of drawing the usual rounded tile.
 */
package app.tile

import android.content.Context
import android.view.View
import app.di5.AppRoot
import app.router.Navigator
import com.evsanor.pressreader.android.core.catalog.Issue
import io.reactivex.disposables.CompositeDisposable
import app.publications.hub.PublicationHubViewModel
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A publication tile that opens its issue directly when service selection is disabled
 */
class CatalogTile(
        private val isServiceSelectDisabled: Boolean,
        private val viewModel: PublicationHubViewModel,
        private val newspaperFull: Issue,
        subscription: CompositeDisposable,
        baseUrl: String,
        size: Int,
        scale: Int,
        bannerEnabled: Boolean,
        autoDownloadAvailable: Boolean,
        private val showCover: Boolean)
    : RoundedTile(
        newspaperFull, subscription, baseUrl, size, scale, bannerEnabled, autoDownloadAvailable) {

    override fun bindView(context: Context, view: View, selected: Boolean) {
        // When this flag is false the tile binds exactly like RoundedTile and no navigation
        // happens.
        if (isServiceSelectDisabled) {
            val router = Navigator.getRouter(context)
            // The service name comes from the view model's preferred service, null if none is set
            // or found; the issue date goes as a yyyyMMdd string in Locale.US so its digits do not
            // vary with the device locale, or null when the issue has no date.
            AppRoot.instance.navigation.openIssue(
                    router,
                    newspaperFull.cid,
                    viewModel.serviceManager
                            .findService(viewModel.publicationDetails?.preferredServiceName)
                            ?.serviceName,
                    newspaperFull.issueDate?.let { SimpleDateFormat("yyyyMMdd", Locale.US).format(it) },
                    false,
                    -1,
                    null,
                    true,
                    showCover = showCover)
        } else super.bindView(context, view, selected)
    }
}
