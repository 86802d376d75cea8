/*
 * Hosts the settings screen as child fragments: a content pane and, in layouts that have one, a
 * menu pane that reports selections back through openSection. onAttach supplies the view-model
 * factory, bindView sizes the shared menuSections list from the settings flags, and onViewCreated
 * fills the panes or reconnects the menu listener after recreation. The "open_section" argument
 * records the chosen section, so a recreated two-pane layout reselects it. The auto-translate
 * screen is pushed onto the child back stack by onSettingsChanged, and handleBack pops it and
 * restores the toolbar.
 */
package com.evsanor.pressreader.android.settings.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.evsanor.pressreader.android.fragment.BaseBindingFragment
import com.evsanor.pressreader.android.settings.ui.fragment.all.SettingsAllFragment
import com.evsanor.pressreader.android.settings.ui.fragment.translate.AutoTranslateSettingsFragment
import com.evsanor.pressreader.android.view.NavigationBarButton
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import databinding.PrSettingsBinding
import app.router.NavigationBarController
import app.callbacks.SettingsViewModel
import settings.ToolbarBackListener
import viewutils.ViewUtils
import app.config.DisplayUtils

/**
 * Settings fragment container to provide communication between settings fragments
 */
class SettingsFragment : BaseBindingFragment<PrSettingsBinding>(),
    SettingsMenuFragment.SettingsMenuListener, SettingsAllFragment.SettingsListener {
    /**
     * Assigned in onAttach; the viewModels delegate below reads it lazily, so the view model must
     * not be touched before attach.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory
    /**
     * Created on first access and scoped to this fragment through the factory above.
     */
    val viewModel by viewModels<SettingsViewModel> { viewModelProvider }
    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> PrSettingsBinding
        get() = PrSettingsBinding::inflate

    override fun bindView(binding: PrSettingsBinding): Unit = with(binding) {
        updateToolbarVisibility()
        instanceId
        // Only a true flag is forwarded, so a missing or false argument never switches forced
        // debug off.
        val isDebug = args.getBoolean("debug_enabled", false)
        if (isDebug) {
            viewModel.settings.setDebugForced(isDebug)
        }

        updateToolbarVisibility()
        toolbar.setNavigationOnClickListener(ToolbarBackListener(this@SettingsFragment))
        val isTabletLayout = DisplayUtils.isTablet()
        // Non-kiosk builds get their list here; kiosk builds keep whatever menuSections already
        // holds, which may be the default or a value left by an earlier bindView.
        if (!viewModel.settings.isKiosk) {
            menuSections = if (isTabletLayout) {
                intArrayOf(1, 2, 4, 5)
            } else {
                intArrayOf(1, 2, 5)
            }
        }
        val settings = viewModel.settings
        // Publisher-center or borderless mode overrides the lists above and also applies in kiosk
        // builds.
        if (settings.isPublisherCenterEnabled() || settings.isBorderlessMode()) {
            menuSections = if (isTabletLayout) {
                intArrayOf(1, 2, 4)
            } else {
                intArrayOf(1, 2)
            }
        }

        // menuSections outlives this instance, so the last-element check stops 6 being appended
        // again on later binds, e.g. a kiosk phone with debug on keeps [1, 2, 3, 4, 5, 6] instead
        // of growing to [1, 2, 3, 4, 5, 6, 6].
        if (viewModel.settings.isDebugEnabled() && menuSections[menuSections.size - 1] != 6) {
            menuSections = menuSections.copyOf(menuSections.size + 1)
            menuSections[menuSections.size - 1] = 6
        }
    }

    fun updateToolbarVisibility() {
        binding.toolbar.visibility =
            if (args.getBoolean("hideToolbar", false)) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    /**
     * Consumes back only while the auto-translate screen is in the content pane; returning false
     * leaves the back press to the caller.
     */
    override fun handleBack(): Boolean {
        val fm = childFragmentManager
        val currentFragment =
            fm.findFragmentById(R.id.settings_fragment_container) as? AutoTranslateSettingsFragment
        if (currentFragment != null) {
            fm.popBackStack()
            // Undoes the title and arrow that onSettingsChanged sets in landscape.
            binding.toolbar.title = getString(R.string.main_settings)
            binding.toolbar.navigationIcon = null
            return true
        }
        return false
    }

    override fun onSettingsChanged() {
        // State loss is allowed so the swap can still run after the host state has been saved.
        childFragmentManager.commit(allowStateLoss = true) {
            replace(
                R.id.settings_fragment_container,
                AutoTranslateSettingsFragment().apply { arguments = null })
            // The named back-stack entry is what handleBack and openSection pop to return to the
            // previous pane.
            addToBackStack(AutoTranslateSettingsFragment::class.java.simpleName)
        }
        // In portrait the toolbar keeps its current title and navigation icon.
        if (!DisplayUtils.isPortrait()) {
            binding.toolbar.title = getString(R.string.pref_auto_translate_title)
            binding.toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val widgets = AppRoot.getInstance().widgets
        // Only these two request codes run the pending widget action; any other result is ignored.
        when (requestCode) {
            22001,
            22002 -> widgets.runPendingAction()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Set here so the factory exists before bindView and onViewCreated first read viewModel.
        viewModelProvider = AppRoot.getInstance().viewModelFactoryProvider.get()
    }

    override fun onDestroyView() {
        val fragmentManager = childFragmentManager
        val fragmentContainer: Fragment? =
            fragmentManager.findFragmentById(R.id.settings_fragment_container)
        val menuContainer: Fragment? =
            fragmentManager.findFragmentById(R.id.settings_fragment_menu)
        // Both panes are removed and the transaction is executed at once, so the children are gone
        // before the base class tears down the view.
        if (fragmentContainer != null || menuContainer != null) {
            fragmentManager.commit(allowStateLoss = true) {
                fragmentContainer?.let(::remove)
                menuContainer?.let(::remove)
            }
            childFragmentManager.executePendingTransactions()
        }
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar home item closes the screen instead of walking the child back stack.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val fragment =
            childFragmentManager.fragments.lastOrNull() as? SettingsAllFragment
        fragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        val navigationBarController = AppRoot.getInstance().connection
        val button = NavigationBarController.NavigationButton.SETTINGS
        // An activity without a navigation bar skips the highlight entirely.
        val navigationBar = requireActivity().findViewById<ViewGroup>(R.id.navigation_bar)
        navigationBar?.let {
            for (i in 0 until it.childCount) {
                val button1 = it.getChildAt(i) as NavigationBarButton
                // SETTINGS is marked active only if the bar actually contains a settings button.
                if (button1.buttonName == button) {
                    navigationBarController.setActiveButton(
                        this,
                        NavigationBarController.NavigationButton.SETTINGS
                    )
                    break
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragmentManager = childFragmentManager
        val fragmentContainer: Fragment? =
            fragmentManager.findFragmentById(R.id.settings_fragment_container)
        val menuContainer: Fragment? =
            fragmentManager.findFragmentById(R.id.settings_fragment_menu)
        // A visible child here means the panes were restored, and a restored menu fragment is a
        // new instance without a listener, so only the listener is reattached.
        if ((fragmentContainer?.isVisible == true) || (menuContainer?.isVisible == true)) {
            val menuFragment =
                (childFragmentManager.findFragmentById(R.id.settings_fragment_menu) as? SettingsMenuFragment)
            menuFragment?.listener = this
        } else {
            // no menu pane in this layout: show all settings in a single fragment
            if (view.findViewById<View?>(R.id.settings_fragment_menu) == null) {
                val fragmentManager = childFragmentManager
                fragmentManager.commit(allowStateLoss = true) {
                    val settingsFragment =
                        SettingsAllFragment.newInstance(SettingsAllFragment.SettingsMode.All)
                    settingsFragment.targetBaseFragment = this@SettingsFragment
                    replace(
                        R.id.settings_fragment_container,
                        settingsFragment
                    )
                    // This entry is what openSection pops before placing a section fragment.
                    addToBackStack(null)
                }
            } else {
                val fragmentManager = childFragmentManager
                fragmentManager.commit(allowStateLoss = true) {
                    // Sections are one-based but the menu index is zero-based, e.g. open_section 3
                    // gives selectedIndex 2.
                    val index = args.getInt("open_section", 1)
                    var menuFragment = SettingsMenuFragment()
                    menuFragment.selectedIndex = index - 1
                    menuFragment.listener = this@SettingsFragment
                    replace(R.id.settings_fragment_menu, menuFragment)

                    // The content pane starts with all settings whatever section the menu shows.
                    replace(
                        R.id.settings_fragment_container,
                        SettingsAllFragment.newInstance(SettingsAllFragment.SettingsMode.All)
                    )
                }
            }
        }
        ViewUtils.applyInsets(view, 3, false)
    }

    override fun openSection(settingsSectionId: Int) {
        // An id outside 1 to 6 leaves this null, so nothing is replaced, though the id is still
        // saved below.
        var settingsFragment: SettingsAllFragment? = null
        when (settingsSectionId) {
            1 -> {
                settingsFragment = SettingsAllFragment.newInstance(SettingsAllFragment.SettingsMode.General)
            }

            2 -> {
                settingsFragment = SettingsAllFragment.newInstance(SettingsAllFragment.SettingsMode.Reading)
                // Only the reading section gets this fragment as its target.
                settingsFragment.targetBaseFragment = this
            }

            3 -> {
                settingsFragment = SettingsAllFragment
                    .newInstance(SettingsAllFragment.SettingsMode.HotSpot)
            }

            4 -> {
                settingsFragment = SettingsAllFragment
                    .newInstance(SettingsAllFragment.SettingsMode.Information)
            }

            5 -> {
                settingsFragment = SettingsAllFragment
                    .newInstance(SettingsAllFragment.SettingsMode.ForPublisher)
            }

            6 -> {
                settingsFragment = SettingsAllFragment
                    .newInstance(SettingsAllFragment.SettingsMode.Debug)
            }
        }
        args.putInt(
            "open_section",
            settingsSectionId
        )
        settingsFragment?.let {
            // Pops the top child back-stack entry, such as the auto-translate screen or the
            // single-pane entry, before the pane is replaced.
            childFragmentManager.popBackStack()
            childFragmentManager.commit {
                replace(R.id.settings_fragment_container, it)
            }
        }
    }

    companion object {
        // section ids: 1 general, 2 reading, 3 hotspot, 4 information, 5 for publisher, 6 debug
        var menuSections = intArrayOf(1, 2, 3, 4, 5)
    }
}
