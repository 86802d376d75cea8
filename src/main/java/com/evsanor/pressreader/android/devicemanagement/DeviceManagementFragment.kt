/*
 * A dialog fragment that shows the account's devices in a list and passes user actions on to
 * DeviceManagementViewModel. When the view is bound it sets up the toolbar, adapter and retry
 * button, starts two lifecycle-bound collectors, and sends DevicesLoaded built from the fragment
 * arguments. The busy state shows or hides the status view, and emitted lists go to the adapter.
 * Tapping a device sends DeactivateAction carrying the same arguments. The factory must be
 * assigned in onCreateView before the lazily created viewModel is first read.
 */
package com.evsanor.pressreader.android.devicemanagement

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice
import com.evsanor.pressreader.android.fragment.BaseDialogBindingFragment
import com.evsanor.theborneopost.android.R
import databinding.FragmentDeviceManagementBinding
import app.devices.DeviceAdapter
import app.devices.DeviceBundleReader
import app.di5.AppRoot
import kotlinx.coroutines.launch
import app.account.devices.UiAccountDevice

class DeviceManagementFragment : BaseDialogBindingFragment<FragmentDeviceManagementBinding>() {

    /**
     * Set in onCreateView; reading viewModel before then throws, since this lateinit is still
     * unset.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory

    private val viewModel: DeviceManagementViewModel by viewModels { viewModelProvider }

    private val deviceAdapter = DeviceAdapter()

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentDeviceManagementBinding
        get() = FragmentDeviceManagementBinding::inflate

    override fun bindView(binding: FragmentDeviceManagementBinding) = binding.setupView()

    private fun FragmentDeviceManagementBinding.setupView() {
        // Missing arguments or a missing key both leave the toolbar visible.
        val hideToolbarArgs = arguments?.getBoolean("hideToolbar", false) ?: false
        binding.toolbar.visibility = if (hideToolbarArgs) View.GONE else View.VISIBLE

        if (!hideToolbarArgs) {
            binding.toolbar.setNavigationOnClickListener { dismiss() }
        }

        // A tap on a row becomes a deactivation request for that device.
        deviceAdapter.onDeviceClick = ::handleDeactivation

        binding.recyclerView.adapter = deviceAdapter

        // Retry sends the arguments' device list again rather than reusing the shown one.
        dataStatusView.button.setOnClickListener { loadDevices() }

        with(viewModel) {
            viewLifecycleOwner.lifecycleScope.launch {
                // Collection stops below STARTED and resumes on return; the conflated actions
                // channel then yields only the latest state.
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    actionsState.collect { handleState(it) }
                }
            }

            viewLifecycleOwner.lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // The devices channel has no buffer, so each list reaches this one collector
                    // once and a send waits until it is taken.
                    devicesState.collect { deviceAdapter.submitList(it) }
                }
            }

            loadDevices()
        }
    }

    private fun handleState(state: DeviceState) {
        // Busy shows the status view; any other state hides it.
        binding.dataStatusView.visibility = if (state is DeviceState.Busy) View.VISIBLE else View.GONE
    }

    private fun handleDeactivation(device: UiAccountDevice) {
        // The fragment arguments travel along as extras for the deactivation.
        dispatchAction(DeviceAction.DeactivateAction(arguments, device.activationNumber, device.clientNumber))
    }

    private fun loadDevices() {
        // From API 33 the list is read through DeviceBundleReader; older versions use the untyped
        // lookup under "devices". Null arguments yield a null list, which is still sent.
        val devices: List<AccountDevice>? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.let { DeviceBundleReader.getDevices(it) as ArrayList<AccountDevice>? }
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelableArrayList("devices")
        }
        dispatchAction(DeviceAction.DevicesLoaded(devices))
    }

    fun dispatchAction(action: DeviceAction) {
        viewModel.onDispatchAction(action)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Fetched before super.onCreateView so the factory exists when binding first touches
        // viewModel.
        viewModelProvider = AppRoot.getInstance().viewModelFactoryProvider.get()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stretches the dialog window to fill the screen; the call is skipped when there is no
        // dialog.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        view.findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener { dismiss() }
    }
}
