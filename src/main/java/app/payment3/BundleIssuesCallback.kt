/*
 * Responds to each loaded product list on the bundle payment options screen; a null resource is
 * ignored. If the list is present but empty, it shows an account-status alert whose buttons depend
 * on payment visibility, login state and configuration, then dismisses the fragment with result 0.
 * Otherwise it fills the recycler view with a BundleAdapter, reusing the current adapter when it
 * already is one. It then lets the resource drive the loading status view and records an analytics
 * event.
 */
package app.payment3

import androidx.appcompat.app.AlertDialog
import app.downloads.DismissClickListener
import app.downloads.Resource
import app.calrilor.handlers.NewspaperUtils
import app.pricing.ProductMapper
import app.bundles2.BundlesViewModel
import app.purchase.StartScreen
import app.purchase2.BundleAdapter
import app.purchase2.BundleButtonBinder
import app.ui2.applyStatusOrEmpty
import com.evsanor.pressreader.android.iap.IapProduct
import com.evsanor.pressreader.android.oem.paymentoptions.fragment.BundlePaymentOptionsFragment
import com.evsanor.theborneopost.android.R

class BundleIssuesCallback(private val fragment: BundlePaymentOptionsFragment) : (Resource<List<IapProduct>>?) -> Unit {

    override fun invoke(status: Resource<List<IapProduct>>?) {

        val resource = status ?: return
        val data = resource.data

        // Only a non-null empty list opens the alert; a null data goes to the else branch, where
        // it is passed to the adapter and the status view.
        if (data != null && data.isEmpty()) {
            val context = fragment.requireContext()
            // The account-status text fills the authorization_text format with the smart edition
            // name.
            val message = String.format(
                fragment.getString(R.string.authorization_text),
                fragment.getString(R.string.smart_edition_name)
            )

            val activity = fragment.requireActivity()
            val builder = AlertDialog.Builder(
                activity,
                R.style.Theme_Pressreader_Info_Dialog_Alert
            )
                .setTitle(fragment.getString(R.string.account_status))
                .setMessage(message)
                .setCancelable(true)
                .setOnCancelListener(CancelDismissListener())

            // Sign-in / sign-up buttons are only offered to users who are not logged in
            val showAlert = !fragment.appConfiguration.oemBuildParams.isPaymentHidden &&
                    NewspaperUtils.getService()?.isLoggedIn != true
            val signInEnabled = showAlert && fragment.appConfiguration.sdkModeOptions.signInEnabled
            val signUpEnabled = showAlert && !fragment.appConfiguration.featureFlags.isHideRegister
            // Traced cases: for a logged-in user, showAlert is false and only Cancel appears. For
            // a logged-out user with sign-in enabled and registration hidden, only the negative
            // sign-in button appears and there is no positive button.
            when {
                !showAlert -> builder.setPositiveButton(
                    R.string.btn_cancel,
                    DismissClickListener()
                )
                !signInEnabled && !signUpEnabled -> builder.setPositiveButton(
                    R.string.btn_cancel,
                    DismissClickListener()
                )
                else -> {
                    // Sign in goes in the negative button slot and sign up in the positive one, so
                    // both can appear together.
                    if (signInEnabled)
                        builder.setNegativeButton(
                            R.string.sing_in,
                            NavigateClickListener(fragment, context)
                        )
                    if (signUpEnabled)
                        builder.setPositiveButton(
                            R.string.sign_up, SkipDiscountClickListener(fragment, context)
                        )

                }
            }

            // The dialog is built on the activity rather than the fragment, and the fragment is
            // dismissed right after it is shown.
            builder.show()
            fragment.dismissWithResult(0, null)
        } else {
            val viewModel = fragment.viewModel

            fragment.recyclerView?.let {
                // A new adapter gets a binder built on the view model's base URL, or an empty
                // string if it is unset. One PaymentOptionsListener handles both item events and
                // image loader events.
                when (val existingAdapter = it.adapter) {
                    is BundleAdapter -> existingAdapter.setItems(data)
                    else -> {
                        val baseUrl = viewModel.baseUrl.value.orEmpty()
                        val itemPresenter = BundleButtonBinder(baseUrl)
                        val itemListener = PaymentOptionsListener(fragment)
                        itemPresenter.listener = itemListener
                        itemPresenter.imageLoader.listener = itemListener
                        BundleAdapter(itemPresenter).also { newAdapter ->
                            newAdapter.setItems(data)
                            it.adapter = newAdapter
                        }
                    }
                }
            }

            fragment.loadingStatusView?.let {
                // The bundle_empty_result string is the message shown when there is nothing to
                // list.
                resource.applyStatusOrEmpty(it,
                    null, fragment.getString(R.string.bundle_empty_result)
                )
            }
            // This call passes SingleIssue, so it takes the branch that tracks an item list for
            // the catalog issue.
            logToAnalytics(viewModel, StartScreen.SingleIssue)
        }
    }

    /**
     * Chooses the analytics event by screen type. For Bundle, a response with no products is
     * tracked as a single viewed item built from that response, and otherwise as an item list. For
     * All, the first plan is tracked as the viewed item. Any other value records nothing.
     */
    private fun logToAnalytics(viewModel: BundlesViewModel, contentType: StartScreen) {
        val analyticsTracker = viewModel.analyticsTracker
        when (contentType) {
            StartScreen.Bundle -> {
                val bundles = viewModel.paymentData.value?.data?.getIssuesResponse?.products
                if (bundles.isNullOrEmpty()) {
                    val bundles = viewModel.paymentData.value?.data?.getIssuesResponse
                    analyticsTracker.trackViewItem(
                        ProductMapper.toDisplayItem(bundles),
                        viewModel.catalogIssue
                    )
                } else {
                    analyticsTracker.trackViewItemList(viewModel.catalogIssue)
                }
            }
            StartScreen.All -> {

                analyticsTracker.trackViewItem(
                    ProductMapper.toDisplayItem(viewModel.firstPlan),
                    viewModel.catalogIssue
                )
            }
            StartScreen.SingleIssue -> {
                analyticsTracker.trackViewItemList(viewModel.catalogIssue)
            }
            else -> {
            }
        }
    }
}
