/*
 * Binds the about screen to an AboutViewModel built from the app-wide factory. onAttach must run
 * before bindView, because bindView creates the view model from the factory that onAttach stores.
 * bindView starts state and action collectors tied to the view lifecycle, loads an optional logo
 * drawable by name, wires the toolbar back arrow, tints the logos when the configuration asks for
 * it, and sends taps on the version label to the view model. bindOptionalLink shows or hides a
 * link view and sends its URL as an event when the view is tapped.
 */
package com.evsanor.pressreader.android.ui.about

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.databinding.FragmentAboutBinding
import com.evsanor.pressreader.android.fragment.BaseBindingFragment
import com.evsanor.theborneopost.android.R
import kotlinx.coroutines.launch
import app.di5.AppRoot
import app.about.listeners.NavigationCollector
import app.about.listeners.ViewModelCollector

class AboutFragment : BaseBindingFragment<FragmentAboutBinding>() {

    /** Set in onAttach from the app's view model factory. */
    lateinit var viewModelProvider: ViewModelProvider.Factory
    /**
     * Assigned in bindView and read by the link and version click listeners, which would throw if
     * they ran before bindView.
     */
    lateinit var aboutViewModel: AboutViewModel

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentAboutBinding
        get() = FragmentAboutBinding::inflate

    override fun onAttach(context: Context) {
        super.onAttach(context)
        viewModelProvider = AppRoot.getInstance().viewModelFactoryProvider.get()
    }

    override fun bindView(binding: FragmentAboutBinding) {
        // Scoped to the fragment's viewModelStore, so the same instance outlives view recreation
        // for as long as the fragment lives.
        aboutViewModel = ViewModelProvider(viewModelStore, viewModelProvider).get(AboutViewModel::class.java)
        val viewModel = aboutViewModel

        val stateOwner = viewLifecycleOwner
        val uiState = viewModel.uiState
        // Collects only while the view is at least STARTED, and the collection restarts whenever
        // the lifecycle moves back to that state. LoadingState leaves the version text unchanged.
        stateOwner.lifecycleScope.launch {
            stateOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                uiState.collect { state ->
                    if (state is AboutState.ConfigurationState) {
                        binding.tvVersion.text = state.version
                    }
                }
            }
        }

        // The links, the version label and the online view are bound from each state.
        stateOwner.lifecycleScope.launch { ViewModelCollector(stateOwner, uiState, this@AboutFragment).collect() }

        val actionOwner = viewLifecycleOwner
        val viewActions = viewModel.viewActions
        // Actions are handled while RESUMED: a URL opens through the navigator, three quick taps go home.
        actionOwner.lifecycleScope.launch { NavigationCollector(actionOwner, viewActions, this@AboutFragment).collect() }

        val context = requireContext()
        // Looks up a drawable named about_logo at runtime. getIdentifier returns 0 when no such
        // drawable exists, and takeIf turns that into null, so the layout's own logo stays.
        val logoId: Int? = try {
            val logoName = "about_logo"
            context.resources
                .getIdentifier(logoName, "drawable", context.packageName)
                .takeIf { it != 0 }
        } catch (e: Exception) {
            timber.log.Timber.e(e)
            null
        }
        if (logoId != null) {
            // The safe call skips layouts that have no logo2 view.
            binding.root.findViewById<ImageView>(R.id.logo2)?.setImageResource(logoId)
        }

        binding.root.findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
            // The back arrow goes through the activity's back dispatcher, so any registered back
            // callbacks run just as they do for a system back press.
            toolbar.setNavigationOnClickListener { requireActivity().onBackPressedDispatcher.onBackPressed() }
        }

        // Tint both logos when the configuration asks for it
        if (aboutViewModel.featureEnabled) {
            // Both logos get the same colorOnSecondary tint; the second is skipped when the layout
            // has no logo2.
            val colorFilter = androidx.core.content.ContextCompat.getColor(requireContext(), R.color.colorOnSecondary)
            binding.ivLogo1.setColorFilter(colorFilter)
            binding.root.findViewById<ImageView>(R.id.logo2)?.setColorFilter(
                androidx.core.content.ContextCompat.getColor(requireContext(), R.color.colorOnSecondary)
            )
        }
        // Each tap on the version label counts toward the view model's three-tap action.
        binding.tvVersion.setOnClickListener { aboutViewModel.handleEvent(AboutEvent.NoArgEvent) }
    }

    /**
     * Ignores a null view. Visibility is set in both branches, so binding the same view again with
     * a different URL updates it.
     */
    fun bindOptionalLink(view: View?, url: String?) {
        if (view == null) return
        if (url.isNullOrEmpty()) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.setOnClickListener { aboutViewModel.handleEvent(AboutEvent.OnUrlItemClicked(url)) }
        }
    }
}
