/*
 * A dialog fragment that shows bundle payment options. onAttach pulls dependencies from the app
 * component, and onViewCreated binds the views, passes the arguments to BundlesViewModel and
 * observes its LiveData streams. Items and products are merged before they reach the list handler.
 * Purchase state is handled with a shared holder for a progress dialog, and activity results are
 * forwarded to the view model. The companion sends the user through registration first when the
 * configuration requires it.
 */
package com.evsanor.pressreader.android.oem.paymentoptions.fragment

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.bookflow.IssueOpenHelper
import app.bundles2.BundleItemsMerger
import app.bundles2.BundlesViewModel
import app.collections.ui.ActionResultLambda
import com.evsanor.pressreader.android.core.GetIssuesResponse
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.fragment.BaseDialogFragment
import com.evsanor.pressreader.android.view.LoadingStatusView
import com.evsanor.theborneopost.android.R
import app.config.AppConfig
import app.di3.AppInitializer
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import app.pageslider.ActionClickListener
import app.payment3.BundleIssuesCallback
import app.payment3.CloseClickListener
import app.payment3.PurchaseStateHandler
import app.payment3.RegistrationResultLambda
import app.payment3.ReloadClickListener
import app.payment3.SearchQueryUpdater
import app.payment3.VisibilityToggleHandler
import app.router.ActivityResultListener
import app.router.Navigator
import utils.combineWith

class BundlePaymentOptionsFragment : BaseDialogFragment(), ActivityResultListener {

	/**
	 * The view references are nullable because each lookup uses a nullable find, so a layout
	 * without one of these ids leaves that field null.
	 */
	var recyclerView: RecyclerView? = null
	var loadingStatusView: LoadingStatusView? = null
	var signInView: TextView? = null

	/**
	 * Cleaned in onDestroyView, so any flow stored here is released with the view rather than with
	 * the fragment.
	 */
	var pendingFlow: IssueOpenHelper? = null

	/**
	 * The viewModels delegate is lazy, so the injected factory is read only on first access, which
	 * happens in onViewCreated after onAttach has set it.
	 */
	internal val viewModel by viewModels<BundlesViewModel>(factoryProducer = { viewModelProvider })

	@Inject
	lateinit var viewModelProvider: ViewModelProvider.Factory

	@Inject
	lateinit var appConfiguration: AppConfig

	@Inject
	lateinit var navigationController: Navigator

	@Inject
	lateinit var serviceManager: ServiceManager

	override fun onResult(requestCode: Int, resultCode: Int, data: Intent?) {
		viewModel.onActivityResult(requestCode, resultCode, data)
	}

	/**
	 * If the initializer instance or its component is null, the lateinit fields stay unset, and
	 * the first later read throws UninitializedPropertyAccessException.
	 */
	override fun onAttach(context: Context) {
		super.onAttach(context)
		AppInitializer.instance?.component?.let {
			viewModelProvider = it.viewModelFactoryProvider.get()
			appConfiguration = it.getConfig()
			navigationController = it.getNavigation()
			serviceManager = it.getServiceManager()
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.bundles_payment_options, container, false)
	}

	override fun onDestroyView() {
		super.onDestroyView()
		pendingFlow?.clean()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		signInView = view.findViewById<TextView?>(R.id.oem_bundles_payment_options_sign_in)?.apply {
			setOnClickListener(ActionClickListener(1, this@BundlePaymentOptionsFragment))
		}
		loadingStatusView = view.findViewById<LoadingStatusView?>(R.id.oem_bundles_payment_options_loading_status_view)?.apply {
			button?.setOnClickListener(ReloadClickListener(this@BundlePaymentOptionsFragment))
		}
		recyclerView = view.findViewById<RecyclerView?>(R.id.oem_bundles_payment_options_list)?.apply {
			layoutManager = LinearLayoutManager(view.context)
		}

		view.findViewById<View>(R.id.oem_bundles_payment_options_close).setOnClickListener(CloseClickListener(this))

		// Missing arguments become an empty Bundle, so the lookups below fall back to null or
		// false instead of failing.
		val args = arguments ?: Bundle()
		// The whole bundle is given to the view model before the individual options are built from
		// the same keys.
		viewModel.initViewModel(args)
		val getIssuesResult = args.getParcelable<GetIssuesResponse>("get_issues_result")
		// Copied into an immutable List, or null when the key is absent.
		val cids = args.getStringArrayList("cids")
			?.toList()
		val notAllowBuyingSingleIssue = args.getBoolean("not_allow_buying_single_issue", false)
		val showSingleIssueAsLatest = args.getBoolean("show_single_issue_as_latest")
		val bundleParams = BundlesViewModel.BundlePaymentOptions(getIssuesResult, cids, notAllowBuyingSingleIssue, showSingleIssueAsLatest)
		viewModel.initPaymentOptions(bundleParams)

		// Every observer here is bound to viewLifecycleOwner, so it is detached when the view is
		// destroyed, even while the fragment lives on.
		viewModel.statusLiveData.observe(viewLifecycleOwner, SearchQueryUpdater(this))

		// The list handler receives values combined from items and products through
		// BundleItemsMerger rather than either stream alone.
		viewModel.itemsLiveData.combineWith(viewModel.productsLiveData, BundleItemsMerger)
			.observe(viewLifecycleOwner, BundleIssuesCallback(this))

		viewModel.showAccountInfo.observe(viewLifecycleOwner, VisibilityToggleHandler(this))

		// A mutable holder shared with the handler, so a dialog stored on one purchase-state
		// emission stays reachable on later ones.
		val progressDialogRef = Ref.ObjectRef<ProgressDialog?>()
		viewModel.purchaseState.observe(
			viewLifecycleOwner,
			PurchaseStateHandler(progressDialogRef, this)
		)

		viewModel.action.observe(
			viewLifecycleOwner,
			ActionResultLambda(2, this)::invoke
		)
	}

	companion object {
		// Shows the registration dialog first when the configuration requires it, otherwise continues right away.
		@JvmStatic
		fun continueAfterRegistration(fragment: BundlePaymentOptionsFragment, next: () -> Unit) = with(fragment) {
			// Registration is shown only when authentication is beta and the service reports
			// not registered; otherwise next runs at once.
			if (appConfiguration.isBeta && serviceManager.service?.isRegistered() == false) {
				// The result listener is registered only when dialogRouter is non-null, but the
				// registration screen is still requested below either way.
				dialogRouter?.let {
					it.setFragmentResultListener("registration", RegistrationResultLambda(this, next))
				}
				navigationController.showRegistration(dialogRouter, bundleOf("return_to_payment" to true), -1)
			} else {
				next()
			}
		}
	}
}
