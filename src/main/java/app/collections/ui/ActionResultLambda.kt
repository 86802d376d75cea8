/*
 * A single function whose branch is chosen by kind, with p1 and captured cast to the types that
 * branch expects; each branch returns Unit. Kind 0 binds the masthead of the latest Issue into the
 * collections toolbar title. Kind 1 reloads publications when catalog items are loaded. Any other
 * kind routes a PurchaseEvent for a BundlePaymentOptionsFragment to a dialog, a screen, the order
 * flow or an activity launch.
 */
package app.collections.ui

import android.app.AlertDialog
import android.os.Bundle
import android.widget.TextView
import app.config.DisplayUtils
import app.dialogs2.NegativeClickListener
import app.dialogs2.PositiveClickListener
import app.dialogs2.ServiceDialog
import app.di5.AppRoot
import app.downloads.Resource
import app.events2.CatalogItemsLoadedEvent
import app.feed.ArticleBinder
import app.hubstate.PublicationsHubViewModel
import app.calrilor.handlers.IdleTimeoutActivity
import app.payment3.DismissAction
import app.payment3.PaymentResultCallback
import app.payment3.RetryAction
import app.payment3.ServiceCallback
import app.purchase.PurchaseEvent
import app.purchase.fillOrderHelper
import app.purchase.launchDownloadAvailable
import app.purchase.launchOpenAvailable
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.oem.collections.view.CollectionsFragment
import com.evsanor.pressreader.android.oem.paymentoptions.fragment.BundlePaymentOptionsFragment
import com.evsanor.theborneopost.android.R

class ActionResultLambda(
    private val kind: Int,
    private val captured: Any?
) : Function1<Any?, Any?> {

    override fun invoke(p1: Any?): Any? = when (kind) {
        0 -> {
            (p1 as Resource<Issue?>?)?.data?.let { latestIssue ->
                val fragment = captured as CollectionsFragment
                // Nothing is bound when the resource or its data is null, or when the toolbar or
                // its title view is missing.
                val issueTitleView = fragment.toolbar?.findViewById<TextView>(R.id.oem_collections_title)
                issueTitleView?.let { ArticleBinder.bindMastheadImage(fragment.viewModel.requests, latestIssue, it) }
            }
            Unit
        }
        1 -> {
            // The cast only checks the event type; the event's contents are not used.
            p1 as CatalogItemsLoadedEvent
            (captured as PublicationsHubViewModel).loadPublications()
            Unit
        }
        else -> {
            val fragment = (captured as BundlePaymentOptionsFragment)
            // A null event matches no branch and falls through to else, doing nothing.
            when (val event = p1 as PurchaseEvent?) {
                is PurchaseEvent.Finish -> fragment.dismissWithResult(event.code, null)
                is PurchaseEvent.OpenPaymentConfirmation -> {
                    // Only the dialog router is looked up for this event; nothing is shown.
                    fragment.dialogRouter
                }
                is PurchaseEvent.OpenScreen -> {
                    var args = event.args
                    val requestCode = event.requestCode
                    when (event.screen) {
                        PurchaseEvent.AccountScreen.RegisterAccount ->
                            AppRoot.instance.report.showRegistration(fragment.dialogRouter, args, requestCode)
                        PurchaseEvent.AccountScreen.AuthorizeAccount ->
                            AppRoot.instance.report.showBaseDialog(fragment.dialogRouter, args, requestCode, fragment)
                        PurchaseEvent.AccountScreen.Confirmation -> {
                            val navigator = AppRoot.instance.report
                            val dialogRouter = fragment.dialogRouter
                            // Any request code other than -1 is stored under "requestForResult",
                            // and a new Bundle is created when the event brought no args.
                            if (requestCode != -1) {
                                if (args == null) {
                                    args = Bundle()
                                }
                                args.putInt("requestForResult", requestCode)
                            }
                            val dialog = navigator.fragmentFactory.createPremiumConfirmationFragment(args)
                            // On tablets the confirmation is shown as a dialog in the router's
                            // child fragment manager; otherwise it goes through replaceFragment.
                            // With a null dialogRouter nothing is shown.
                            if (DisplayUtils.isTablet()) {
                                dialogRouter?.childFragmentManager?.let {
                                    dialog.show(it, "PremiumConfirmationFragment")
                                }
                            } else {
                                dialogRouter?.replaceFragment(dialog)
                            }
                        }
                        else -> Unit
                    }
                }
                is PurchaseEvent.OpenAvailableNewspaper ->
                    (fragment.activity as IdleTimeoutActivity?)?.let { event.launchOpenAvailable(it) }
                is PurchaseEvent.DownloadAvailableNewspaper ->
                    (fragment.activity as IdleTimeoutActivity?)?.let { event.launchDownloadAvailable(it) }
                is PurchaseEvent.StartOrder -> {
                    (fragment.activity as IdleTimeoutActivity?)?.let {
                        // As in the two launch branches above, this runs only when the activity is
                        // non-null; an activity that is not an IdleTimeoutActivity throws. An
                        // existing pendingFlow is reused, and a presenter is created only when it
                        // is null, so repeated StartOrder events share one flow.
                        fragment.pendingFlow = fragment.pendingFlow ?: AppRoot.instance.createPresenter(it)
                        fragment.pendingFlow?.apply {
                            // Each StartOrder sets a new pending callback for its own event before
                            // fillOrderHelper gets the flow.
                            pendingCallback = PaymentResultCallback(event, fragment)
                        }?.also { flow ->
                            event.fillOrderHelper(flow)
                        }
                    }
                }
                is PurchaseEvent.SelectService -> if (!fragment.isFinishing) {
                    // The services are copied into a new ArrayList before being passed to the
                    // dialog.
                    ServiceDialog.showServiceSelectDialog(
                        fragment.requireActivity(),
                        ArrayList(event.allServices),
                        ServiceCallback(event)
                    )
                }
                is PurchaseEvent.ShowNetworkError -> if (!fragment.isFinishing) {
                    with (fragment.requireActivity()) {
                        val onRetry = RetryAction(fragment, event)
                        val onCancel = DismissAction(fragment)
                        // The with block yields the Builder returned by apply, so show() runs only
                        // after the title, message and both buttons are set.
                        AlertDialog.Builder(this).apply {
                            setTitle(R.string.error_dialog_title)
                            setMessage(R.string.error_contacting_server)
                            setPositiveButton(
                                R.string.btn_retry,
                                PositiveClickListener(onRetry)
                            )
                            setNegativeButton(
                                R.string.btn_cancel,
                                NegativeClickListener(onCancel)
                            )
                        }
                    }.show()
                }
                else -> Unit
            }
            Unit
        }
    }

}
