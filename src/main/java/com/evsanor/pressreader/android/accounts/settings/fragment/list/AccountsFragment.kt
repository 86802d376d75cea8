/*
 * Runs the account settings screen in either one pane or two, depending on whether the inflated
 * layout has a menu container. The primary router holds the accounts menu and, in two-pane
 * layouts, a secondary router holds the details of the chosen service. Child fragments report user
 * actions back through the listener and callback interfaces, and each becomes an
 * AccountsListAction sent to the view model. The view model's uiState then drives navigation: a
 * selection opens details, a successful login pops the menu router, and failures reopen the auth
 * dialog. Back-stack listeners added in bindView and removed in onDestroyView keep the toolbar in
 * step with both routers.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.list

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.rx.FragmentCallbacks
import com.evsanor.pressreader.android.accounts.databinding.AccountsBinding
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.menu.AccountsMenuFragment
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.fragment.BaseBindingFragment
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.theborneopost.android.R
import injection.AccountsComponent
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.router.NavigationBarController
import viewutils.ViewUtils
import app.accounts.list.AccountsListState

class AccountsFragment : BaseBindingFragment<AccountsBinding>(),
    AccountsMenuFragment.Callbacks,
    AccountsMenuFragment.Listener,
    AccountDetailsFragment.Listener {
    /**
     * Set in onAttach through AccountsComponent, so it is filled before bindView first reads
     * viewModel.
     */
    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory
    private val viewModel by viewModels<AccountSettingsViewModel> { viewModelProvider }
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> AccountsBinding
        get() = AccountsBinding::inflate
    /**
     * Decided in bindView and read by the router listener, refresh and updateToolbar.
     */
    var singleContainer = false
    var primaryRouter: RouterFragment? = null
    var secondaryRouter: RouterFragment? = null
    var menuFragment: AccountsMenuFragment? = null
    /**
     * One listener object serves both routers, so a change in either back stack refreshes the
     * toolbar.
     */
    private val routerActions = FragmentCallbacks().apply {
        attachedCallback = { _, _, _ ->
            updateToolbar()
        }
        detachedCallback = { _, _ ->
            updateToolbar()
            if (singleContainer && primaryRouter?.backStackEntryCount() == 1)
                dispatchAction(AccountsListAction.ClearService)
        }
    }

    override fun bindView(binding: AccountsBinding): Unit = with(binding) {

        binding.toolbar.setTitle(R.string.my_account)
        binding.toolbar.setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        // Without a menu container both panes share one router
        singleContainer = binding.fragmentMenu == null
        if (singleContainer) {
            primaryRouter = binding.fragmentContainer.getFragment<RouterFragment>()
        } else {
            primaryRouter = binding.fragmentMenu?.getFragment<RouterFragment>()
            secondaryRouter = binding.fragmentContainer.getFragment<RouterFragment>()
        }
        if (primaryRouter?.hasChildFragments() == true) {
             // On view recreation the router may still hold the earlier menu as its first child,
             // so it is reused rather than stacked again.
             menuFragment = primaryRouter?.childFragments?.getOrNull(0) as? AccountsMenuFragment
        }
        if (menuFragment == null) {
            val fragment = AccountsMenuFragment()
            menuFragment = fragment
            primaryRouter?.resetTo(fragment)
            // Only a freshly created menu gets this flag, and it is true only in the single-pane
            // layout.
            menuFragment?.resetSelected = singleContainer
        }

        // Select the service whose id is passed in the arguments
        arguments?.apply {
            val serviceId = getLong("service_id")
            // Remove it so the id is handled only once
            remove("service_id")
            // A found service goes straight into the Selected state, and the collector below turns
            // that state into a details screen.
            viewModel.serviceRepository.findService(serviceId)?.let { viewModel.setState(AccountsListState.Selected(it)) }
        }

        val stateFlow = viewModel.uiState
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts when it returns, so
            // the current state is applied again each time the screen becomes visible.
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                stateFlow.collect { state ->
                    when (state) {
                        // Nothing is selected yet.
                        AccountsListState.Initial -> {
                        }
                        is AccountsListState.LoggingIn -> {
                        }
                        is AccountsListState.LoginFailure -> {
                            state.actionCreator.showAuthDialog(requireActivity(), retry = true)
                        }
                        is AccountsListState.ForgotPasswordFailure -> {
                            state.actionCreator.showAuthDialog(requireActivity(), retry = true)
                        }
                        is AccountsListState.LoginSuccess -> {
                            primaryRouter?.pop()
                        }
                        is AccountsListState.Selected -> {
                            // This has an effect only in the two-pane layout, because
                            // secondaryRouter is assigned only there.
                            secondaryRouter?.resetTo(AccountDetailsFragment.newInstance(state.service))
                        }
                    }
                }
            }
        }

        // The view model's one-off actions (details, reload, delete prompt, progress) reach the screen.
        lifecycleOwner.lifecycleScope.launch { app.accounts.list.collectWhenResumed(lifecycleOwner, viewModel.viewActions, this@AccountsFragment) }

        updateToolbar()

        // These must come after the routers are chosen, and they are removed in onDestroyView so a
        // rebuilt view does not add a second copy.
        primaryRouter?.addBackStackListener(routerActions)
        secondaryRouter?.addBackStackListener(routerActions)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the bottom bar shows ACCOUNTS again after returning from
        // another screen.
        navController.setActiveButton(this, NavigationBarController.NavigationButton.ACCOUNTS)
    }
    
    override fun refresh() {
        if (isFinishing) return

        // In single pane the details sit on the menu's back stack, so it is popped to the root
        // before the selection is cleared and the accounts reload.
        if (singleContainer) {
            primaryRouter?.popToRoot()
        }
        dispatchAction(AccountsListAction.ClearService)
        menuFragment?.loadAccounts(true)
        menuFragment?.loadAccounts(true)
    }

    fun dispatchAction(action: AccountsListAction) {
        viewModel.sendEvent(action)
    }

    override fun onLogOutClick() = dispatchAction(AccountsListAction.Deauthorize)

    /**
     * Only the single-pane layout changes the toolbar. For example, menu plus details gives two
     * entries and shows the back arrow, while the menu alone gives one entry and no icon. The
     * title comes from the visible fragment and falls back to my_account.
     */
    private fun updateToolbar() {
        if (singleContainer) {
            val toolbar = binding.toolbar

            toolbar.navigationIcon = if ((primaryRouter?.backStackEntryCount() ?: 0) > 1) {
                ResourcesCompat.getDrawable(
                    toolbar.resources,
                    R.drawable.ic_arrow_back_white_24dp,
                    toolbar.context.theme
                )
            } else null
            val title =
                shownFragment?.title?.takeIf {
                    singleContainer || secondaryRouter?.backStackEntryCount() != 1
                }
                    ?: getString(R.string.my_account)

            binding.toolbar.title = title
        }
    }

    /**
     * This prefers the top of the secondary router when it has entries, then the primary router's
     * top child, and is null when neither router has anything to show.
     */
    private val shownFragment: BaseFragment?
        get() {
            secondaryRouter?.apply {
                if (backStackEntryCount() > 0) {
                    return topBaseFragment
                }
            }
            primaryRouter?.apply {
                if (hasChildFragments()) {
                    return topBaseFragment
                }
            }
            return null
        }

    override fun isAvailable() = true
    override val title: String?
        get() = getString(R.string.my_account)

    override fun onLoginRequested() {
        viewModel.sendEvent(AccountsListAction.DeleteAccount)
    }

    override fun onCloseRequested() {
        viewModel.sendEvent(AccountsListAction.Deauthorize)
    }

    override fun getSelectedService(): Service? = viewModel.service
    override fun onServiceSelected(service: Service?) {
        viewModel.sendEvent(AccountsListAction.OnServiceSelected(service))

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result goes both to the visible child fragment and to the view model as an event, in
        // that order.
        shownFragment?.onActivityResult(requestCode, resultCode, data)
        viewModel.sendEvent(AccountsListAction.OnActivityResult(requestCode, resultCode, data))
    }

    override fun onAttach(view: Context) {
        super.onAttach(view)
        AccountsComponent.component.inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        primaryRouter?.removeBackStackListener(routerActions)
        secondaryRouter?.removeBackStackListener(routerActions)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewUtils.applyInsets(view, 3, false)
    }
}
