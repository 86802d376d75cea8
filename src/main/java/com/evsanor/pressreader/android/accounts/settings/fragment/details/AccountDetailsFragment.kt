/*
 * Shows an account's details screen and turns its taps into DetailsAction events for
 * AccountDetailsViewModel. bindView reads the fragment arguments, looks up the service and seeds
 * the view model's UI state with visibility flags derived from the app configuration and that
 * service. It then triggers the account data load and collects the state flow, which adds the
 * service row and the account rows. It also collects the one-off view actions, which open pages,
 * dialogs and progress or error alerts. A sync action is sent on every start, after accepted
 * activity results and when an account-update fragment result arrives, so the shown data is
 * refreshed from those points.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.details

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.evsanor.pressreader.android.accounts.databinding.AccountDetailsBinding
import com.evsanor.pressreader.android.accounts.databinding.AccountDetailsItemBinding
import com.evsanor.pressreader.android.accounts.payment.view.SettingsPropertyView
import com.evsanor.pressreader.android.accounts.settings.fragment.menu.AccountsMenuFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.fragment.BaseBindingFragment
import com.evsanor.theborneopost.android.R

import accounts.details.handlers.SheetDialog as LinkSocialDialog
import activityresult.ActivityResultHandler
import analytics.AnalyticsTracker
import avatar.AvatarPicker as AvatarPresenter
import config.DeviceInfo
import injection.AccountsComponent
import host.ActivityHost
import app.router.NavigationBarController
import app.catalog2.SubscriptionApi
import app.auth2.AuthDialogContract
import app.util.TextUtil
import app.utils.hide
import app.utils.show

import javax.inject.Inject

import kotlinx.coroutines.launch

class AccountDetailsFragment : BaseBindingFragment<AccountDetailsBinding>(), ActivityHost {

	interface Listener {
		fun isAvailable(): Boolean

		fun refresh()
	}

	/**
	 * Gets the first chance at every RESULT_OK activity result; when it returns true, no sync is
	 * triggered for that result.
	 */
	var activityResultHandler: ActivityResultHandler? = null

	/** Lists the account's bought bundles (the state renderer maps them through it). */
	val subscriptionMapper = accounts.details.handlers.AccountProductMapper()

	/** Where a picked avatar is uploaded (the app's profile repository). */
	val userProfileRepository: app.profile.ProfileRepository
		get() = app.di5.AppRoot.getInstance().analyticsProvider.get()

	@Inject
	lateinit var presenter: AvatarPresenter

	@Inject
	lateinit var analytics: AnalyticsTracker

	/**
	 * The viewModels delegate is lazy, so the factory is only read on first access, which must
	 * come after onAttach has injected viewModelProvider.
	 */
	private val viewModel: AccountDetailsViewModel by viewModels { viewModelProvider }

	@Inject
	lateinit var viewModelProvider: ViewModelProvider.Factory

	override fun onAttach(context: Context) {
		super.onAttach(context)

		// Injection has to happen here, before bindView first touches viewModel, presenter or
		// analytics.
		AccountsComponent.component.inject(this)
	}

	override fun onStart() {
		super.onStart()
		// Runs on every start, including returns from other screens, so the account data is
		// resynced each time the fragment becomes visible.
		sendEvent(DetailsAction.SyncAction)
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Cancelled or failed results are ignored entirely, including by activityResultHandler.
		if (resultCode != Activity.RESULT_OK) {
			return
		}

		if (activityResultHandler?.handleResult(requestCode, data) == true) {
			return
		}
		// Only these two request codes cause a sync; any other OK result that the handler did not
		// consume is dropped.
		if (requestCode == 2000 || requestCode == 20002) {
			sendEvent(DetailsAction.SyncAction)
		}
	}

	/**
	 * Hands the avatar image view to the ActivityHost side, so a picked avatar can be shown in it.
	 */
	override fun getAvatarView(): ImageView = binding.avatar

	override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> AccountDetailsBinding
		get() = AccountDetailsBinding::inflate

	override fun bindView(binding: AccountDetailsBinding): Unit = with(binding) {
		val serviceId = arguments?.getLong("service_id")
		val needShowAvatar = arguments?.getBoolean("need_show_avatar") ?: false
		val hideToolbar = arguments?.getBoolean("hide_toolbar") ?: false

		val model = viewModel
		// getLong returns 0 when the key is absent, while a missing arguments bundle leaves no
		// service.
		model.service = serviceId?.let { model.serviceManager.findService(it) }
		val currentState = model.uiState.value
		val service = model.service
		// Anonymous accounts or a missing service get no social-accounts section.
		val showSocialAccounts = service != null && !service.isAnonymous()
		val configuration = model.appConfiguration
		val features = configuration.featureFlags
		val offlineService = model.service
		// Every one of these checks must pass: for example, with offline enabled but kiosk mode
		// on, the offline block stays hidden whatever the service allows.
		val showOffline = features.offlineEnabled && !features.libraryMode && !features.hotspotMode &&
			!features.kioskMode && offlineService != null && offlineService.offlineAllowed &&
			!offlineService.isAnonymous() && DeviceInfo.isOfflineSupported()
		val passwordService = model.service
		// For example, an editable password with hasPassword false is still shown if the view
		// model reports that a password can be created; otherwise it is hidden.
		val showPassword = passwordService != null && passwordService.passwordEditable &&
			(passwordService.hasPassword || model.canCreatePassword(passwordService))
		val hasPassword = model.service?.hasPassword == true
		// External authorization always hides device management; otherwise either the settings
		// option or the device-limit flag is enough to show it.
		val showDeviceManagement = !configuration.authorization.externalAuthorization &&
			(configuration.settingsOption.isDeviceAccountManagementEnabled || configuration.featureFlags.deviceLimit)
		val accountSettings = configuration.accountSettings
		val isEditable = !configuration.authorization.externalAuthorization
		// The flags are written into the current state before the collectors below start; because
		// a StateFlow replays its latest value, their first emission already carries them.
		model.setState(
			currentState.copy(
				needShowAvatar, service, hideToolbar, showSocialAccounts, showOffline,
				accountSettings.infoChangeEnabled, accountSettings.addressChangeEnabled, showPassword,
				hasPassword, showDeviceManagement, isEditable, isEditable, isEditable
			)
		)
		// Called after the state is seeded, so the loaded data is applied on top of these flags.
		model.loadAccountData()

		val detailsBinding = binding
		detailsBinding.toolbar.setNavigationOnClickListener { activity?.onBackPressed() }
		detailsBinding.toolbar.setNavigationOnClickListener { routerFragment?.pop() }
		detailsBinding.deleteAccountBlock.setOnClickListener { sendEvent(DetailsAction.DeleteAccountAction) }
		detailsBinding.avatar.setOnClickListener {
			sendEvent(DetailsAction.AvatarAction)
		}
		detailsBinding.btnTakePhoto.setOnClickListener {
			sendEvent(DetailsAction.AvatarAction)
		}
		detailsBinding.signOutBlock.setOnClickListener { findAccountsMenu()?.onLogOutClick() }
		detailsBinding.ixnotorActionView.setOnClickListener { sendEvent(DetailsAction.IxnotorEvent()) }
		detailsBinding.deviceManagementActionView.setOnClickListener { sendEvent(DetailsAction.DeviceManagementAction) }
		detailsBinding.offlineBlock.setOnClickListener { sendEvent(DetailsAction.OfflineAction) }

		val baseModel = viewModel
		val stateFlow = baseModel.uiState
		val stateOwner = viewLifecycleOwner
		stateOwner.lifecycleScope.launch {
			stateOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
				// Collection stops below STARTED and restarts later with the latest state, so
				// addServiceRow can run many times per view; its own guard limits the rows it
				// adds.
				stateFlow.collect { state -> addServiceRow(state.service) }
			}
		}
		// The account's rows (subscription, products, linked accounts, profile) follow the state.
		stateOwner.lifecycleScope.launch {
			accounts.details.handlers.AccountStateCollector(stateOwner, stateFlow, this@AccountDetailsFragment).collect()
		}
		val eventsOwner = viewLifecycleOwner
		eventsOwner.lifecycleScope.launch {
			eventsOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
				baseModel.viewActions.collect { event ->
					when (event) {
						is ViewAction.OpenIxnoTor -> pageController.showAutoDownload(routerFragment, androidx.core.os.bundleOf("service_id" to event.serviceId))
						ViewAction.OpenDeviceManagement -> pageController.showDeviceManagement(routerFragment, null, true)
						// The pick menu is only shown once the presenter has been injected; before
						// that the action is ignored.
						ViewAction.PickAvatar -> if (::presenter.isInitialized) presenter.showPickMenu()
						is ViewAction.OpenUrl -> pageController.openUrl(context, event.url)
						is ViewAction.ShowError -> event.message?.let { showErrorAlertDialog(it) }
						is ViewAction.ShowLoading -> if (event.show) showProgressDialog() else hideProgressDialog()
						ViewAction.SignOut -> findAccountsMenu()?.onLogOutClick()
						ViewAction.DeleteAccount -> (parentFragment?.parentFragment as? AccountsMenuFragment.Callbacks)?.onLoginRequested()
						ViewAction.Close -> activity?.onBackPressed()
						else -> {}
					}
				}
			}
		}

		// Marks the accounts button as active in the navigation bar every time the view is bound.
		navController.setActiveButton(this@AccountDetailsFragment, NavigationBarController.NavigationButton.ACCOUNTS)

		// An update reported by a dialog under the key "account_update_key" triggers the same sync
		// as onStart.
		dialogRouter?.setFragmentResultListener("account_update_key") { _, _ ->
			sendEvent(DetailsAction.SyncAction)
		}
	}

	/**
	 * Inflates a title/description row, appends it to the group and returns it; an empty
	 * description hides its text view, while a null title is set as given.
	 */
	fun addDetailRow(group: ViewGroup, title: String?, description: String): LinearLayout {
		val itemBinding = AccountDetailsItemBinding.inflate(LayoutInflater.from(context))
		itemBinding.titleText.text = title
		val descriptionText = itemBinding.descriptionText
		descriptionText.text = description
		descriptionText.isVisible = description.isNotEmpty()
		val root = itemBinding.root
		group.addView(root)
		return root
	}

	/**
	 * Returns the first child of mainRouter that implements AccountsMenuFragment.Listener, or null
	 * when there is no router or no such child.
	 */
	fun findAccountsMenu(): AccountsMenuFragment.Listener? {
		val router = mainRouter
		if (router != null) {
			for (fragment in router.childFragments) {
				if (fragment is AccountsMenuFragment.Listener) {
					return fragment
				}
			}
		}
		return null
	}

	fun sendEvent(action: DetailsAction) {
		viewModel.sendEvent(action)
	}

	fun showLinkSocialDialog(
		provider: AuthDialogContract,
		libraryProfile: SubscriptionApi.ExternalAccount?,
		manageTitle: String? = null,
		manageUrl: String? = null,
		showReconnect: Boolean = false
	) {
		val context = requireContext()
		// The manage entry is only offered when there is somewhere to manage the account
		val manageText = if (TextUtil.isNotEmpty(manageUrl)) manageTitle else null
		val onUnlinkClicked = { sendEvent(DetailsAction.UnlinkAccountAction(provider.id)) }
		val onManageClicked = { sendEvent(DetailsAction.ManageSubscriptionAction(provider.id)) }
		val onReconnectClicked = { sendEvent(DetailsAction.LibraryReconnectAction(requireActivity(), libraryProfile)) }

		val dialog = LinkSocialDialog(context)
		val view = LayoutInflater.from(context).inflate(R.layout.dialog_account_details_link_social, null)
		// Each entry sends its action first and then dismisses the dialog, so the dialog closes
		// after any of the three taps.
		view.findViewById<TextView>(R.id.unlinkTextView).setOnClickListener {
			onUnlinkClicked()
			dialog.dismiss()
		}
		val manageView = view.findViewById<TextView>(R.id.manageTextView)
		if (TextUtil.isNotEmpty(manageText)) {
			manageView.show()
			manageView.text = manageText
			view.findViewById<View>(R.id.manageDivider).show()
		} else {
			manageView.hide()
		}
		manageView.setOnClickListener {
			onManageClicked()
			dialog.dismiss()
		}
		val reconnectView = view.findViewById<TextView>(R.id.reconnectTextView)
		// The reconnect entry depends only on showReconnect; libraryProfile is passed to the
		// reconnect action as given, null included.
		if (showReconnect) {
			reconnectView.show()
			view.findViewById<View>(R.id.reconnectDivider).show()
		} else {
			reconnectView.hide()
		}
		reconnectView.setOnClickListener {
			onReconnectClicked()
			dialog.dismiss()
		}
		dialog.setContentView(view)
		dialog.show()
	}

	fun addServiceRow(service: Service?) {
		// A row is only added while infoContainer holds one child or none; once it holds two or
		// more, later state emissions add nothing.
		if (binding.infoContainer.childCount > 1) {
			return
		}
		val view = SettingsPropertyView(requireContext())
		view.name.text = getString(R.string.account_service_name)
		// A null service leaves the value text null, while the name label is still shown.
		view.value.text = service?.getName()
		binding.infoContainer.addView(view)
	}

	companion object {
		/** Details of the service, shown beside the account list: with the avatar, without a toolbar. */
		@JvmStatic
		fun newInstance(service: Service): AccountDetailsFragment = AccountDetailsFragment().apply {
			// These keys must match the ones read in bindView; a missing key there falls back to 0
			// or false.
			arguments = androidx.core.os.bundleOf(
				"service_id" to service.id,
				"need_show_avatar" to true,
				"hide_toolbar" to true
			)
		}
	}
}
