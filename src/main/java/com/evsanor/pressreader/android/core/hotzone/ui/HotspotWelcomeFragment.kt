/*
 * Shows the welcome dialog. onCreateView inflates the view binding, onViewCreated wires the close
 * button and starts observing states, and onDestroyView drops the binding. The view model comes
 * from the app's shared factory and is scoped to this fragment, so it survives configuration
 * changes. Observation runs in the view's lifecycle scope, so it stops when the view is destroyed
 * and starts again with a new view.
 */
package com.evsanor.pressreader.android.core.hotzone.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.callbacks2.DismissClickListener
import app.callbacks2.observeUiState
import app.di5.AppRoot
import com.evsanor.pressreader.android.databinding.FragmentHotspotWelcomeBinding
import kotlinx.coroutines.launch

/**
 * The hotspot welcome dialog: the sponsor's logo and welcome texts with the complimentary access
 * left, or (argument "use_as_expired") the expired access with a reconnect button. The view model
 * sends the states, observeUiState draws them.
 */
class HotspotWelcomeFragment : DialogFragment() {

    private var _binding: FragmentHotspotWelcomeBinding? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws
     * IllegalStateException.
     */
    val binding: FragmentHotspotWelcomeBinding
        get() = _binding ?: throw IllegalStateException("HotspotWelcomeFragment: no view")

    /** Whether the dialog shows the expired access (with a reconnect) rather than the time left. */
    val useAsExpired: Lazy<Boolean> = lazy { arguments?.getBoolean("use_as_expired") ?: false }

    internal val viewModel: HotspotWelcomeViewModel by lazy {
        ViewModelProvider(this, AppRoot.getInstance().viewModelFactoryProvider.get())[HotspotWelcomeViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentHotspotWelcomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.closeButton.setOnClickListener(DismissClickListener(this))
        viewLifecycleOwner.lifecycleScope.launch {
            observeUiState(viewLifecycleOwner, viewModel.uiState, this@HotspotWelcomeFragment)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so that the destroyed view hierarchy is not held while the fragment itself lives
        // on.
        _binding = null
    }
}
