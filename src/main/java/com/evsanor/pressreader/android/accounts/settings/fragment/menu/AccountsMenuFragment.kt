/*
 * Shows the account list in a RecyclerView and connects it to AccountsViewModel. Clicks from the
 * adapter delegates become MenuEvents, and the view model's state feeds the adapter. Its effects
 * go to the grandparent fragment if that fragment implements Callbacks. Injection and adapter
 * creation happen in onAttach, so both exist before bindView reads viewModel or sets the adapter.
 * Each bindView starts two collectors tied to the view lifecycle, then asks for a load with
 * resetSelected true.
 */
package com.evsanor.pressreader.android.accounts.settings.fragment.menu

import account.adapters.AccountActionDelegate
import account.adapters.AccountAdapter
import account.adapters.AccountServiceDelegate
import account.adapters.PremiumBannerDelegate
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.fragment.BaseBindingFragment
import app.ui.binding.RecyclerBinding
import injection.AccountsComponent
import app.di4.ServiceLocator
import kotlinx.coroutines.launch
import model.AccountItemPm

class AccountsMenuFragment : BaseBindingFragment<RecyclerBinding>(),
    AccountAdapter.Callback {

    /**
     * AccountsComponent injection sets this in onAttach; the viewModels delegate reads it only on
     * the first access of viewModel, which must come after that.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    private val viewModel: AccountsViewModel by viewModels { viewModelProvider }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> RecyclerBinding
        get() = RecyclerBinding::inflate

    lateinit var accountsMenuAdapter: AccountAdapter

    /**
     * Nothing in this class sets it; loadAccounts copies it into the view model's selectionLocked,
     * apart from the method's own argument.
     */
    var resetSelected: Boolean = false

    override fun bindView(binding: RecyclerBinding) {
        with(binding) {
            list.addItemDecoration(androidx.recyclerview.widget.DividerItemDecoration(requireContext(), androidx.recyclerview.widget.DividerItemDecoration.VERTICAL))
            list.adapter = accountsMenuAdapter
        }
        val state = viewModel.uiState
        viewLifecycleOwner.let { owner ->
            owner.lifecycleScope.launch {
                // Collects only while the view is at least STARTED and restarts on each return;
                // only ServicesLoaded reaches the adapter, and Idle is ignored.
                owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    state.collect { menuState ->
                        if (menuState is MenuState.ServicesLoaded) {
                            accountsMenuAdapter.submitList(menuState.services)
                        }
                    }
                }
            }
        }
        viewLifecycleOwner.let { owner ->
            owner.lifecycleScope.launch {
                owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    viewModel.viewActions.collect { effect ->
                        val callbacks = parentFragment?.parentFragment as? Callbacks
                        when (effect) {
                            is MenuEffect.OnSelectedServiceUpdate -> callbacks?.onServiceSelected(effect.service)
                            is MenuEffect.OnAuthRequired -> callbacks?.onLoginRequested()
                            MenuEffect.NavigateNext -> callbacks?.onCloseRequested()
                        }
                    }
                }
            }
        }
        loadAccounts(resetSelected = true)
    }

    override fun onPremiumBannerClick() {
        viewModel.sendEvent(MenuEvent.ProceedClicked)
    }

    override fun onServiceSelected(item: AccountItemPm) {
        (parentFragment?.parentFragment as? Callbacks)?.onServiceSelected(item.service)
    }

    override fun onActionClicked() {
        viewModel.sendEvent(MenuEvent.AuthRetry)
    }

    fun loadAccounts(resetSelected: Boolean) {
        // Takes the property, not the parameter: with the property false and an argument of true,
        // the view model picks its first service and ignores any service in the event.
        viewModel.selectionLocked = this.resetSelected
        viewModel.sendEvent(MenuEvent.LoadAccounts(resetSelected = resetSelected))
    }

    /** The screen holding the accounts menu that signs the selected account out. */
    interface Listener {
        fun onLogOutClick()
    }

    interface Callbacks {
        fun onServiceSelected(service: Service?)
        fun getSelectedService(): Service?
        fun onCloseRequested()
        fun onLoginRequested()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AccountsComponent.component.inject(this)
        accountsMenuAdapter = AccountAdapter(
            PremiumBannerDelegate().apply { callback = this@AccountsMenuFragment },
            AccountActionDelegate().apply { callback = this@AccountsMenuFragment },
            AccountServiceDelegate().apply { callback = this@AccountsMenuFragment }
        )
    }

    /**
     * The adapter is created in onAttach and outlives the view, so clearing it here detaches it
     * from the RecyclerView before the view goes away.
     */
    override fun onDestroyView() {
        binding.list.adapter = null
        super.onDestroyView()
    }

}
