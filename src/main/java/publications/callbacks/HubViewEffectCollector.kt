/*
 * Turns one-shot hub view-model events into navigation, dialogs, external intents and widget
 * updates on the hub fragment, handling them only while the owner's lifecycle is at least RESUMED.
 * Each event is first logged by class name, then matched by type in one when. Each branch reads
 * the navigator, routers and views from the fragment at handling time. The class keeps no state of
 * its own beyond the fragment, owner and flow.
 */
package publications.callbacks

import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.bookflow.OpenNewspaperHelper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.fragment.BasePublicationsFragment
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragment
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import app.logging.Logger2
import permissions.PermissionType
import app.calrilor.handlers.LogUtils
import app.publications.hub.HubViewModel
import app.ui.DismissOnClickListener as NoClickListener
import publications.callbacks.HubDialogClickListener as YesClickListener

class HubViewEffectCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<HubViewModel.HubEvent>,
    private val fragment: PublicationsHubFragment
) {

    suspend fun collect() {
        // Collection is cancelled when the owner drops below RESUMED and restarts on return; the
        // call suspends until the owner is destroyed.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collect { effect ->
                handleEvent(effect)
            }
        }
    }

    private fun handleEvent(event: HubViewModel.HubEvent) {
        val logger = Logger2.root
        // Logs the event's canonical class name under the hub fragment's tag before any branch
        // runs.
        logger.log(LogUtils.logAndBuild(logger, "PublicationsHubFragment", "processViewEffect ").append(event.javaClass.canonicalName).toString())

        when (event) {
            is HubViewModel.HubEvent.OnFilterClicked -> {
                fragment.navigateToFilter(event.filter, null)
            }

            is HubViewModel.HubEvent.OnSearchClicked -> {
                val filter = event.filter
                // A parent implementing FilterSelectionListener takes the new filter itself;
                // otherwise this fragment opens the search screen directly.
                val parentFragment = fragment.parentFragment as? BasePublicationsFragment.FilterSelectionListener

                if (parentFragment != null) {
                    parentFragment.onFilterChanged(filter)
                } else {
                    val pageController = fragment.pageController
                    val mainRouter = fragment.mainRouter
                    // The keyboard shows only for a blank search: a null query with an empty cids
                    // list shows it, and a query or any cid hides it.
                    val showKeyboard = filter.query == null && filter.cids.isEmpty()
                    pageController.openPublicationsSearch(mainRouter, filter, showKeyboard, "")
                }
            }

            is HubViewModel.HubEvent.OpenOrder -> {
                val filter = event.filter
                // Only a filter with exactly one service passes that service's name; no filter,
                // zero services or several services give null.
                val service = if (filter?.services?.size == 1) filter.services[0] else null
                val serviceId = service?.name

                // The date is sent only in Recently view mode; it is formatted as yyyy-MM-dd with
                // Locale.US so the digits do not follow the device locale.
                val dateString = event.date?.takeIf {
                    filter?.viewMode == NewspaperFilter.ViewMode.Recently
                }?.let {
                    SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it)
                }

                fragment.navigator.openNewOrderDefault(
                    fragment.dialogRouter,
                    event.orderId,
                    serviceId,
                    dateString,
                    -1
                )
            }

            is HubViewModel.HubEvent.OpenDocument -> {
                OpenNewspaperHelper.openDocument(fragment.activityAsBase, event.document)
            }

            is HubViewModel.HubEvent.OpenDeepLink -> {
                // A non-null deep link is routed inside the app; when it is null, the event's url
                // is opened through an ACTION_VIEW intent instead.
                event.deepLink?.let {
                    AppRoot.getInstance().report.handleDeepLink(
                        fragment.routerFragment,
                        fragment.dialogRouter,
                        it
                    )
                } ?: run {
                    fragment.startActivity(
                        Intent(Intent.ACTION_VIEW, Uri.parse(event.url))
                    )
                }
            }

            is HubViewModel.HubEvent.OpenProduct -> {
                // With showError, an eligibility alert replaces the payment flow; otherwise
                // payment options open for this product with is_long set to true.
                if (event.showError) {
                    val title = fragment.getString(R.string.trial_error_eligibility_title)
                    fragment.showAlertDialog(
                        title,
                        fragment.getString(R.string.trial_error_eligibility_product)
                    )
                } else {
                    fragment.navigator.showPaymentOptionsOrNext(
                        fragment.dialogRouter,
                        bundleOf("is_long" to true, "product_id" to event.productId)
                    )
                }
            }

            is HubViewModel.HubEvent.OpenFreeTrial -> {
                val title = fragment.getString(R.string.trial_error_eligibility_title)
                // isUnlimited takes precedence over isLong; the yes/no dialog appears only when
                // both are false.
                if (event.isUnlimited) {
                    fragment.showAlertDialog(
                        title,
                        fragment.getString(R.string.trial_error_eligibility_unlimited),
                        fragment.getString(R.string.trial_error_eligibility_unlimited_start_exploring)
                    )
                } else if (event.isLong) {
                    fragment.navigator.showPaymentOptionsOrNext(
                        fragment.dialogRouter,
                        bundleOf("is_long" to true)
                    )
                } else {
                    // The dialog is built only while the fragment has an activity, so a detached
                    // fragment shows nothing.
                    fragment.activity?.let {
                        AlertDialog.Builder(it).apply {
                            setTitle(title)
                            setMessage(fragment.getString(R.string.trial_error_eligibility))
                            setPositiveButton(R.string.btn_yes, YesClickListener(fragment))
                            setNegativeButton(R.string.btn_no, NoClickListener())
                            show()
                        }
                    }
                }
            }

            is HubViewModel.HubEvent.RequestPermissions -> {
                // The "permissions" result listener is registered on the dialog router first, and
                // it is registered even when neither prompt below is shown.
                fragment.dialogRouter?.setFragmentResultListener(
                    "permissions",
                    LocationResultLambda(event.permissions, fragment)
                )
                // PUSH wins when both kinds are requested; LOCATION opens the geofencing prompt
                // only when appMode is enabled, otherwise no dialog appears.
                if (event.permissions.contains(PermissionType.PUSH)) {
                    fragment.navigator.showGenericDialog(fragment.dialogRouter)
                } else if (event.permissions.contains(PermissionType.LOCATION) &&
                    fragment.appConfiguration.appMode.enabled
                ) {
                    fragment.navigator.showGeofencingPermission(fragment.dialogRouter)
                }
            }

            is HubViewModel.HubEvent.HotzoneStatusChanged -> {
                // Does nothing when the fragment has no hotspot button.
                fragment.hotSpotButton?.updateStatus(event.status)
            }
        }
    }
}
