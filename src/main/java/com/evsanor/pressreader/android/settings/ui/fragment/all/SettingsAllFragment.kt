/*
 * Builds a settings screen whose visible sections depend on a mode argument stored in the
 * fragment's arguments. Dependencies are injected in onAttach. bindView then starts two
 * lifecycle-bound flow collectors and calls the bind method for each section the mode selects.
 * Each bind method checks repository flags: it hides a disabled section's container or row, or
 * fills in descriptions and attaches listeners. Those listeners either write straight to
 * settingsRepository or open AlertDialogs, and the dialogs' handlers receive this fragment so they
 * can call back into it.
 */
package com.evsanor.pressreader.android.settings.ui.fragment.all

import storage.ui.StorageListAdapter
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.Spanned
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.evsanor.pressreader.android.fragment.BaseBindingFragment
import com.evsanor.pressreader.android.settings.ui.fragment.SettingsMenuFragment
import com.evsanor.theborneopost.android.R
import app.config.AppConfig
import app.config.DisplayUtils as DeviceInfo
import app.di5.AppRoot
import bindings.SettingsRootBinding
import injection.SettingsComponent
import app.utils.hide
import app.utils.show
import app.feedback.FeedbackClickListener
import app.feedback.LogSendClickListener
import helpers.SettingsAccountHelper
import helpers.SettingsStorageHelper
import app.hotspot.HotspotManager
import java.io.Serializable
import javax.inject.Inject
import kotlinx.coroutines.launch
import permissions.PermissionHelperWrapper
import permissions.PermissionRequester
import app.settings3.CacheClearOrRefreshListener
import app.calrilor.handlers.DismissDialogListener as CancelClickListener
import app.calrilor.handlers.DismissDialogListener as CancelDeleteClickListener
import app.calrilor.handlers.DismissDialogListener as CancelSleepClickListener
import app.calrilor.handlers.DismissDialogListener as CancelStorageClickListener
import app.calrilor.handlers.DismissDialogListener as CancelThemeClickListener
import app.settings3.CheckedSilentlyRunnable
import app.settings3.CleanupChoiceListener
import app.settings3.DebugCommandClickListener
import app.calrilor.handlers.DismissDialogListener as DeclineClickListener
import app.settings3.ResetActionListener
import app.settings3.ServiceOptionClickListener
import app.settings3.SettingChoiceListener
import app.settings3.SettingsAllViewModel
import app.settings3.ChoiceDialogListener as SleepChoiceListener
import app.settings3.StoragePathClickListener
import app.settings3.ThemeChoiceListener
import timber.log.Timber
import app.storage2.AppUiUtils

class SettingsAllFragment : BaseBindingFragment<SettingsRootBinding>() {

    /**
     * Inflater object that BaseBindingFragment uses to create the SettingsRootBinding behind the
     * binding property.
     */
    override val bindingInflater = SettingsAllFragmentInflater

    /**
     * Read once on first access. It falls back to SettingsMode.All when there are no arguments or
     * no "settings_mode" entry. The declared type is Serializable rather than SettingsMode, so the
     * when in bindView needs its else branch.
     */
    private val settingsMode: Serializable by lazy {
        // The single-argument getSerializable is deprecated on newer API levels but still works,
        // so the warning is suppressed.
        @Suppress("DEPRECATION")
        arguments?.getSerializable("settings_mode") ?: SettingsMode.All
    }

    /**
     * Lateinit and set by SettingsComponent in onAttach; reading viewModel before injection would
     * throw UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var viewModelProvider: ViewModelProvider.Factory
    /**
     * Created lazily on first access with the injected factory, so it must not be touched before
     * onAttach has run.
     */
    val viewModel by viewModels<SettingsAllViewModel> { viewModelProvider }

    /**
     * Supplies the entries for the storage-path chooser dialog.
     */
    @Inject
    lateinit var settingsStorageHelper: SettingsStorageHelper

    @Inject
    lateinit var settingsAccountHelper: SettingsAccountHelper

    /**
     * Used by the hotspot location checkbox to request location permission with request code
     * 22001.
     */
    @Inject
    lateinit var hotzoneController: HotspotManager

    /**
     * Answers whether POST_NOTIFICATIONS is currently granted, for the notifications checkbox.
     */
    @Inject
    lateinit var permissionHelper: PermissionHelperWrapper

    /**
     * Injection happens here, before bindView, so every lateinit field and the view-model factory
     * are ready when the view is bound.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        SettingsComponent.component.inject(this)
    }

    /**
     * Starts the collectors before any section is bound, then binds only the sections the mode
     * selects and logs which mode was opened.
     */
    override fun bindView(viewBinding: SettingsRootBinding) {
        val messages = viewModel.messages
        val messagesOwner = viewLifecycleOwner
        // Collection is tied to viewLifecycleOwner and restarted by repeatOnLifecycle at STARTED.
        // Updates therefore stop while the view is stopped and never touch a destroyed binding.
        messagesOwner.lifecycleScope.launch {
            messagesOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // The emitted value is ignored; any message just re-reads the selected directory
                // into the storage-path row.
                messages.collect {
                    updateStoragePathDescription()
                }
            }
        }

        val states = viewModel.states
        val statesOwner = viewLifecycleOwner
        statesOwner.lifecycleScope.launch {
            statesOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Each state emission re-runs bindDebugSection. That re-reads every repository
                // flag and replaces the debug rows' listeners, so toggling debug mode shows or
                // hides that section live.
                states.collect {
                    bindDebugSection()
                }
            }
        }

        // In single-section modes the chosen section fills the page by itself. Its own title, and
        // for most modes its divider, is hidden. General and Debug hide only the title.
        when (settingsMode) {
            SettingsMode.All -> {
                bindReadingSection()
                bindReaderSection()
                bindHotSpotSection()
                bindInformationSection()
                bindPublisherSection()
                bindDebugSection()
                viewModel.logEvent("")
            }

            SettingsMode.General -> {
                viewBinding.extendedSection.tvTitle.hide()
                bindReadingSection()
                viewModel.logEvent("General")
            }

            SettingsMode.Reading -> {
                viewBinding.altSection.tvTitle.hide()
                viewBinding.altSection.divider.hide()
                bindReaderSection()
                viewModel.logEvent("Reading")
            }

            SettingsMode.HotSpot -> {
                viewBinding.compactSection.tvTitle.hide()
                viewBinding.compactSection.divider.hide()
                bindHotSpotSection()
                viewModel.logEvent("HotSpot")
            }

            SettingsMode.Information -> {
                viewBinding.accountSection.tvTitle.hide()
                viewBinding.accountSection.divider.hide()
                bindInformationSection()
                viewModel.logEvent("Information")
            }

            SettingsMode.ForPublisher -> {
                viewBinding.footerSection.tvTitle.hide()
                viewBinding.footerSection.divider.hide()
                bindPublisherSection()
                viewModel.logEvent("ForPublisher")
            }

            SettingsMode.Debug -> {
                viewBinding.primarySection.tvTitle.hide()
                bindDebugSection()
                viewModel.logEvent("Debug")
            }

            else -> Unit
        }
    }

    /**
     * On a location-permission result that is now granted, the widgets layer is asked to continue
     * with the location request. In every other case, including results that do not involve
     * location at all, the hotzone location checkbox is reset to canEnableHotzone() through
     * setCheckedSilently.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION) &&
            ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        ) {
            // 22001 is the request code of the hotzone location request
            AppRoot.getInstance().getWidgets().requestLocationPermission(requireActivity(), 22001, null)
        } else {
            binding.compactSection.itemLocation.setCheckedSilently(viewModel.hotzoneRepository.canEnableHotzone())
        }
    }

    /**
     * The whole debug block is shown only when isDebugEnabled() is true; otherwise its container
     * is hidden and nothing else is bound.
     */
    private fun bindDebugSection() {
        binding.apply {
            if (viewModel.settingsRepository.isDebugEnabled()) {
                primarySection.container.isVisible = true

                // Server selection row: it is enabled only on debug builds and shows the current
                // server mode as its description.
                primarySection.settingSeventh.apply {
                    setSettingEnabled(viewModel.settingsRepository.isDebugBuild())
                    setDescription(viewModel.debugRepository.getServerMode())
                    setItemClickListener {
                        activity?.let {
                            val alert =
                                AlertDialog.Builder(
                                    it,
                                    R.style.Theme_Pressreader_Info_Dialog_Alert
                                )
                            // The same array goes both to the dialog and to
                            // ServiceOptionClickListener, so the listener can map the tapped index
                            // back to a service name. getServerModeIndex() preselects the current
                            // entry.
                            val mServices = viewModel.debugRepository.getServiceList2().toTypedArray<String>()
                            alert.setTitle(R.string.service_name)
                            alert.setSingleChoiceItems(
                                mServices,
                                viewModel.debugRepository.getServerModeIndex(),
                                ServiceOptionClickListener(mServices, this@SettingsAllFragment)
                            )
                            alert.setNegativeButton(R.string.btn_cancel, CancelClickListener())
                            alert.create().show()
                        }
                    }
                }

                // The checkbox starts from isDebugBuild(). SettingEnabledHandler receives the
                // section so it can update the sibling debug rows.
                primarySection.settingFirst.apply {
                    setChecked(viewModel.settingsRepository.isDebugBuild())
                    setCheckBoxChangedListener(
                        SettingEnabledHandler(
                            primarySection,
                            this@SettingsAllFragment,
                        )
                    )
                }

                // Clears stored hotspot preferences and confirms with a short toast.
                primarySection.settingSixth.setItemClickListener {
                    viewModel.settingsRepository.clearHotspotPreferences()
                    Toast.makeText(activity, "Done", Toast.LENGTH_SHORT).show()
                }

                primarySection.settingFourth.setItemClickListener {
                    viewModel.settingsRepository.clearOnboardingState()
                }

                primarySection.settingFifth.setItemClickListener {
                    viewModel.settingsRepository.resetOnboardingBanners()
                }

                // Free-text command dialog. DebugCommandClickListener keeps a reference to the
                // EditText and reads its text only when OK is pressed. There is no cancel button,
                // so the dialog is closed by back or an outside tap.
                primarySection.settingThird.setItemClickListener {
                    activity?.let {
                        val commandView = EditText(context)
                        val sent = AlertDialog.Builder(
                            it,
                            R.style.Theme_Pressreader_Info_Dialog_Alert
                        )
                        sent.setTitle("Command")
                        sent.setView(commandView)
                        sent.setPositiveButton(
                            R.string.btn_ok,
                            DebugCommandClickListener(commandView, this@SettingsAllFragment)
                        )
                        sent.create().show()
                    }
                }


                // The mock e-ink switch is shown only on tablets that are not real e-ink devices.
                // Its checked state comes from isAutoDownloadEnabled(), and SettingEnabledSaver
                // handles changes.
                if (DeviceInfo.isTablet() && !AppRoot.getInstance().getConfig().device.isEinkDevice) {
                    primarySection.itemMockEink.show()
                    primarySection.itemMockEink.setChecked(viewModel.settingsRepository.isAutoDownloadEnabled())
                    primarySection.itemMockEink.setCheckBoxChangedListener(
                        SettingEnabledSaver(
                            primarySection,
                            this@SettingsAllFragment
                        )
                    )
                }
            } else {
                primarySection.container.isVisible = false
            }
        }
    }

    /**
     * The general section is always made visible. Each row inside it is then either bound or
     * hidden by its own flag.
     */
    private fun bindReadingSection() {
        binding.extendedSection.apply {
            container.isVisible = true
            if (viewModel.defaultTabEnabled) {
                // getOrNull guards against a stored index outside tabTitleIds. For example, index
                // 4 with three titles yields null, and the row shows navigation_my_library
                // instead.
                itemStartScreen.setDescription(
                    getString(
                        viewModel.tabTitleIds.getOrNull(viewModel.settingsRepository.getUserStartActivityIndex())
                            ?: R.string.navigation_my_library
                    )
                )
                itemStartScreen.setItemClickListener {
                    activity?.let {
                        val alert =
                            AlertDialog.Builder(it, R.style.Theme_Pressreader_Info_Dialog_Alert)
                        // Dialog rows are built from the same tabTitleIds as the description, so a
                        // row index matches the stored start-screen index. The preselected row
                        // comes from getStartActivityIndex().
                        val choices = viewModel.tabTitleIds.map { res -> getString(res) }.toTypedArray()
                        alert.setTitle(R.string.select_start_screen)
                        alert.setSingleChoiceItems(
                            choices,
                            viewModel.settingsRepository.getStartActivityIndex(),
                            SettingChoiceListener(this@SettingsAllFragment)
                        )
                        alert.create().show()
                    }
                }
            } else {
                itemStartScreen.isVisible = false
            }

            if (viewModel.settingsRepository.isBookmarkSyncEnabled()) {
                itemTips.setItemClickListener {
                    activity?.let {
                        val box = AlertDialog.Builder(
                            it,
                            R.style.Theme_Pressreader_Info_Dialog_Alert
                        )
                        // When the default tab is disabled, the title uses the formatted tips
                        // string filled with getTipsTitle(); otherwise it uses the plain tips
                        // title.
                        box.setTitle(
                            if (!viewModel.defaultTabEnabled) {
                                getString(
                                    R.string.pref_tips_formatted,
                                    viewModel.settingsRepository.getTipsTitle()
                                )
                            } else {
                                getString(R.string.pref_tips)
                            }
                        )
                        box.setMessage(R.string.dlg_show_tips)
                        box.setPositiveButton(
                            R.string.btn_yes,
                            ResetActionListener(this@SettingsAllFragment)
                        )
                        box.setNegativeButton(
                            R.string.btn_no,
                            DeclineClickListener()
                        )
                        box.create().show()
                    }
                }
            } else {
                itemTips.isVisible = false
            }

            if (viewModel.autoCleanupEnabled) {
                val backIssuesLimit = viewModel.settingsRepository.getAutoCleanupDays()
                // Any value below 1 (zero or negative) is shown as "never". For example, 0 gives
                // cleanup_never and 14 gives keep_back_issues filled with 14.
                val description = if (backIssuesLimit < 1) {
                    getString(R.string.cleanup_never)
                } else {
                    getString(R.string.keep_back_issues, backIssuesLimit)
                }

                itemRemoveIssues.setDescription(description)

                itemRemoveIssues.setItemClickListener {
                    activity?.let {
                        // Row 0 is always "never", so each cleanupDaysOptions entry sits one row
                        // lower than its own index.
                        val items = listOf(getString(R.string.cleanup_never)) +
                            viewModel.cleanupDaysOptions.map { e -> getString(R.string.keep_back_issues, e) }
                        val alert =
                            AlertDialog.Builder(it, R.style.Theme_Pressreader_Info_Dialog_Alert)
                        alert.setTitle(R.string.pref_cleanup)
                        // The +1 makes up for the leading "never" row. With options [7, 14, 30]
                        // and 14 stored, indexOf gives 1 and row 2 is preselected. A stored value
                        // missing from the list gives -1 + 1 = 0, which selects "never".
                        alert.setSingleChoiceItems(
                            items.toTypedArray(),
                            viewModel.cleanupDaysOptions.indexOf(viewModel.settingsRepository.getAutoCleanupDays()) + 1,
                            CleanupChoiceListener(this@SettingsAllFragment)
                        )
                        alert.create().show()
                    }
                }
            } else {
                itemRemoveIssues.isVisible = false
            }

            // The storage-path row is gated by isSearchEnabled(). Its description is filled now
            // and refreshed later by the messages collector.
            if (viewModel.settingsRepository.isSearchEnabled()) {
                updateStoragePathDescription()
                itemStoragePath.setItemClickListener {
                    activity?.let {
                        val items = settingsStorageHelper.getStorageItemList()
                        // StoragePathClickListener receives the adapter so it can look up the
                        // tapped storage item by position.
                        val adapter = StorageListAdapter(it)
                        adapter.items = items
                        val box = AlertDialog.Builder(it, R.style.Theme_Pressreader_Info_Dialog_Alert)
                        box.setTitle(R.string.data_storage_path)
                        box.setAdapter(adapter, StoragePathClickListener(adapter, this@SettingsAllFragment))
                        box.setNegativeButton(R.string.btn_cancel, CancelStorageClickListener())
                        box.create().show()
                    }
                }
            } else {
                itemStoragePath.isVisible = false
            }

            itemDataAccess.run {
                // The initial state is read with isOfflineModeEnabled(), but changes are written
                // with setDataAccessWifi().
                setChecked(viewModel.settingsRepository.isOfflineModeEnabled())
                setCheckBoxChangedListener { checked ->
                    viewModel.settingsRepository.setDataAccessWifi(checked)
                }
            }

            if (viewModel.settingsRepository.isReadingModeAvailable()) {
                // Shown only when reading mode is available. It starts from isIxnoTorEnabled() and
                // writes through setSyncFlag().
                itemDelivery.run {
                    setChecked(viewModel.settingsRepository.isIxnoTorEnabled())
                    setCheckBoxChangedListener { checked ->
                        viewModel.settingsRepository.setSyncFlag(checked)
                    }
                }
            } else {
                itemDelivery.isVisible = false
            }

            if (viewModel.hideInternalStorage) {
                itemInternalStorage.isVisible = false
            } else {
                itemInternalStorage.run {
                    setChecked(viewModel.settingsRepository.isInternalMemoryUsed())
                    setCheckBoxChangedListener { checked ->
                        viewModel.settingsRepository.setUseInternalMemory(checked)
                    }
                }
            }

            // True only when a SettingsMenuFragment is currently attached to the host activity's
            // fragment manager; a null activity counts as false.
            val isMenuActivityRegistered = activity
                ?.supportFragmentManager
                ?.fragments
                ?.any{ it is SettingsMenuFragment } ?: false

            // The accordion option appears only on tablets shown next to the settings menu
            // fragment.
            if (DeviceInfo.isTablet() && isMenuActivityRegistered) {
                itemAccordion.run {
                    setChecked(viewModel.settingsRepository.isShowAccordionAuto())
                    setCheckBoxChangedListener { checked ->
                        viewModel.settingsRepository.setShowAccordionAuto(checked)
                    }
                }
            } else {
                itemAccordion.isVisible = false
            }

            if (viewModel.settingsRepository.isDataManagementEnabled()) {
                itemDataManagement.setItemClickListener {
                    activity?.let {
                        // The order of these three labels is the index order that the choice
                        // handling works with.
                        val items = listOf(
                            R.string.pref_clear_data_cache,
                            R.string.pref_clear_data_cache_and_downloads,
                            R.string.pref_clear_data_full
                        ).map { e -> getString(e) }.toTypedArray()
                        val alert =
                            AlertDialog.Builder(it, R.style.Theme_Pressreader_Info_Dialog_Alert)
                        alert.setTitle(R.string.pref_application_data_management)
                        // Not cancelable, so the dialog closes only through Delete or Cancel.
                        alert.setCancelable(false)
                        // -1 means no row is preselected, and the null listener means tapping a
                        // row only marks it; the choice is acted on by the Delete button.
                        alert.setSingleChoiceItems(items, -1, null)
                        // CacheClearOrRefreshListener is built with 0 and this fragment.
                        alert.setPositiveButton(
                            R.string.btn_delete,
                            CacheClearOrRefreshListener(0, this@SettingsAllFragment)
                        )
                        alert.setNegativeButton(R.string.btn_cancel, CancelDeleteClickListener())
                        alert.create().show()
                    }
                }
            } else {
                itemDataManagement.isVisible = false
            }

            // POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU); on older
            // versions the row is hidden.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                itemNotifications.setChecked(
                    permissionHelper.isGranted(Manifest.permission.POST_NOTIFICATIONS)
                )
                // Checking the box requests the permission, or opens app settings if it was asked
                // before. Unchecking always opens app settings, because the toggle here does not
                // change the permission itself.
                itemNotifications.setCheckBoxChangedListener { state ->
                    if (state) {
                        if (!permissionHelper.isGranted(Manifest.permission.POST_NOTIFICATIONS)) {
                            // the permission was already requested once, so only the system settings can grant it now
                            if (requireActivity().getSharedPreferences(AppConfig.databaseName, Context.MODE_PRIVATE)
                                    .getBoolean("Permission.Asked." + Manifest.permission.POST_NOTIFICATIONS, false)
                            ) {
                                requireActivity().let { AppUiUtils.openAppSettings(it) }
                            } else {
                                PermissionRequester.requestPermission(requireActivity(), Manifest.permission.POST_NOTIFICATIONS)
                            }
                        }
                    } else {
                        requireActivity().let { AppUiUtils.openAppSettings(it) }
                    }
                }
            } else {
                itemNotifications.hide()
            }

            if (viewModel.settingsRepository.isThemeSelectionEnabled()) {
                itemTheme.setDescription(viewModel.settingsRepository.getThemeName())
                itemTheme.setItemClickListener {
                    activity?.let {
                        val alertBox =
                            AlertDialog.Builder(it, R.style.Theme_Pressreader_Info_Dialog_Alert)
                        val themes = viewModel.settingsRepository.getThemeOptions().toTypedArray<String>()
                        alertBox.setTitle(R.string.theme)
                        // getThemeId() is used directly as the preselected row index, so theme ids
                        // have to line up with the order of getThemeOptions().
                        alertBox.setSingleChoiceItems(
                            themes,
                            viewModel.settingsRepository.getThemeId(),
                            ThemeChoiceListener(this@SettingsAllFragment)
                        )
                        alertBox.setNegativeButton(
                            R.string.btn_cancel,
                            CancelThemeClickListener()
                        )
                        alertBox.create().show()
                    }
                }
            } else {
                itemTheme.isVisible = false
            }
        }
    }

    /**
     * The hotspot section is shown only when isHotSpotEnabled(); otherwise its container is
     * hidden.
     */
    private fun bindHotSpotSection() {
        binding.apply {
            if (viewModel.settingsRepository.isHotSpotEnabled()) {
                compactSection.container.isVisible = true
                compactSection.settingSecond.apply {
                    val isSharingEnabled = viewModel.hotzoneRepository.isHotzoneEnabled()
                    setChecked(isSharingEnabled)
                    // The method reference passes each new checked state straight to the view
                    // model.
                    setCheckBoxChangedListener(viewModel::onHotzoneSharingStateChanged)
                }

                // The location-tracking row exists only while a hotzone is active.
                if (viewModel.hotzoneRepository.hasActiveHotzone()) {
                    compactSection.itemLocation.setChecked(viewModel.hotzoneRepository.canEnableHotzone())
                    // The view model receives the inverted checked value. Checking the box also
                    // starts a location-permission request, and CheckedSilentlyRunnable gets the
                    // fragment and section for its follow-up work.
                    compactSection.itemLocation.setCheckBoxChangedListener { checked ->
                        viewModel.onHotzoneTrackingStateChanged(enabled = !checked)
                        if(checked) {
                            hotzoneController.requestLocationPermission(requireActivity(), 22001, CheckedSilentlyRunnable(this@SettingsAllFragment, compactSection))
                        }
                    }
                } else {
                    compactSection.itemLocation.isVisible = false
                }

                val hotspotEmail = getString(R.string.hotspot_email)
                // Builds an anchor such as <a href="mailto:x@y">x@y</a>. It is appended after the
                // body text with a space, and HtmlCompat with flag 0 (legacy mode) turns it into a
                // clickable Spanned.
                val emailHTML = String.format("<a href=\"mailto:%s\">", hotspotEmail) + hotspotEmail + "</a>"
                val htmlEmail = getString(R.string.for_hotspot_sponsors_body)
                val result: Spanned = HtmlCompat.fromHtml("$htmlEmail $emailHTML", 0)

                compactSection.settingFourth.setDescription(result)
                // Tapping the row opens an email chooser addressed to the same hotspot email.
                compactSection.settingFourth.setItemClickListener {
                    sendEmail(
                        this@SettingsAllFragment,
                        hotspotEmail
                    )
                }
            } else {
                compactSection.container.isVisible = false
            }
        }
    }

    /**
     * Shown only when isReadingLayoutAvailable(); otherwise the whole information container is
     * hidden.
     */
    private fun bindInformationSection() {
        binding.apply {
            if (viewModel.settingsRepository.isReadingLayoutAvailable()) {
                accountSection.container.isVisible = true

                accountSection.settingFourth.setItemClickListener {
                    activity?.let {
                        val alert =
                            AlertDialog.Builder(it, R.style.Theme_Pressreader_Info_Dialog_Alert)
                        alert.setTitle(R.string.more_send_us_feedback)
                        alert.setMessage(R.string.more_send_us_feedback_logs)
                        // Yes goes to LogSendClickListener with the activity and null; No goes to
                        // FeedbackClickListener.
                        alert.setPositiveButton(
                            R.string.btn_yes,
                            LogSendClickListener(it, null)
                        )
                        alert.setNegativeButton(
                            R.string.btn_no,
                            FeedbackClickListener(it)
                        )
                        // Builder.show() creates and shows the dialog in one call.
                        alert.show()
                    }
                }

                // The version caption is formatted with the app name and getUserName().
                accountSection.settingSeventh.setDescription(
                    getString(
                        R.string.pref_version_caption,
                        getString(R.string.app_name),
                        viewModel.settingsRepository.getUserName(),
                    )
                )

                // Version clicks go to the view model. DebugEnabledCallback gets the fragment and
                // section so it can react when debug mode is turned on.
                accountSection.settingSeventh.setItemClickListener {
                    viewModel.onVersionSectionClicked(
                        DebugEnabledCallback(this@SettingsAllFragment, accountSection)
                    )
                }

                accountSection.settingThird.setItemClickListener {
                    // The licenses screen's title has to be set before the activity is started for
                    // it to apply.
                    OssLicensesMenuActivity.setActivityTitle(getString(R.string.pref_license))
                    startActivity(Intent(requireContext(), OssLicensesMenuActivity::class.java))
                }

                accountSection.settingFifth.setItemClickListener {
                    // The terms link is skipped when the fragment has no context; the privacy link
                    // below uses requireActivity and throws when detached.
                    context?.let {
                        AppRoot.getInstance().getNavigation().openUrl(
                            it,
                            getString(R.string.terms_of_use_url)
                        )
                    }
                }

                accountSection.settingSixth.setItemClickListener {
                    AppRoot.getInstance().getNavigation().openUrl(
                        requireActivity(),
                        requireActivity().getString(R.string.privacy_policy_url)
                    )
                }
            } else {
                accountSection.container.isVisible = false

            }
        }
    }

    private fun bindPublisherSection() {
        binding.apply {
            if (viewModel.settingsRepository.isForPublishersEnabled()) {
                footerSection.container.isVisible = true
                val publishingEmail = getString(R.string.publishing_email)
                // Unlike the hotspot block, the anchor is passed as a format argument into
                // for_publishers_body, along with the app name, before the HTML is parsed.
                val publisherEmailHTML =
                    String.format("<a href=\"mailto:%s\">", publishingEmail) + publishingEmail + "</a>"
                val htmlEmail = getString(
                    R.string.for_publishers_body,
                    getString(R.string.app_name),
                    publisherEmailHTML
                )
                val result: Spanned = HtmlCompat.fromHtml(htmlEmail, 0)

                footerSection.settingSecond.setDescription(result)
                // Tapping the row opens an email chooser addressed to the publishing email.
                footerSection.settingSecond.setItemClickListener {
                    sendEmail(this@SettingsAllFragment, publishingEmail)
                }
            } else {
                footerSection.container.isVisible = false
            }
        }
    }

    /**
     * The reader section is always made visible. Each row is bound only when its repository flag
     * is true and is hidden otherwise.
     */
    private fun bindReaderSection() {
        binding.altSection.apply {
            container.isVisible = true

            if (viewModel.settingsRepository.isPrintEditionAvailable()) {
                itemSmartZoom.setChecked(viewModel.settingsRepository.isSmartZoomEnabled())
                itemSmartZoom.setCheckBoxChangedListener { checked ->
                    viewModel.settingsRepository.setSmartZoom(checked)
                }
            } else {
                itemSmartZoom.isVisible = false
            }

            if (viewModel.settingsRepository.isSmartFlowAvailable()) {
                itemSmartFlow.setChecked(viewModel.settingsRepository.isNewArticleView())
                itemSmartFlow.setCheckBoxChangedListener { checked ->
                    viewModel.settingsRepository.setNewArticleView(checked)
                }
            } else {
                itemSmartFlow.isVisible = false
            }

            if (viewModel.settingsRepository.isDualPageMode()) {
                itemTts.setChecked(viewModel.settingsRepository.isUseLocalTts())
                itemTts.setCheckBoxChangedListener { checked ->
                    viewModel.settingsRepository.setUseLocalTts(checked)
                }
            } else {
                itemTts.isVisible = false
            }

            if (viewModel.settingsRepository.isPdfExportAvailable()) {
                // This row and itemFullScreenHighlight below both read and write the same
                // highlight-full-screen setting, under different availability flags.
                itemFullScreen.setChecked(viewModel.settingsRepository.isHighlightFullScreen())
                itemFullScreen.setCheckBoxChangedListener { checked ->
                    viewModel.settingsRepository.setHighlightFullScreen(checked)
                }
            } else {
                itemFullScreen.isVisible = false
            }

            if (viewModel.settingsRepository.isOfflineReadingAvailable()) {
                itemFullScreenHighlight.setChecked(viewModel.settingsRepository.isHighlightFullScreen())
                itemFullScreenHighlight.setCheckBoxChangedListener { checked ->
                    viewModel.settingsRepository.setHighlightFullScreen(checked)
                }
            } else {
                itemFullScreenHighlight.isVisible = false
            }

            if (viewModel.settingsRepository.isNotificationsEnabled()) {
                itemSleep.setDescription(viewModel.settingsRepository.getPostponeSleepValue())
                itemSleep.setItemClickListener {
                    activity?.let {
                        val alert =
                            AlertDialog.Builder(it, R.style.Theme_Pressreader_Info_Dialog_Alert)
                        // getPostponeIndex() is the preselected row within postponeLabels(), and
                        // SleepChoiceListener handles the pick.
                        val options = viewModel.settingsRepository.postponeLabels().toTypedArray<String>()
                        alert.setTitle(R.string.postpone_sleep)
                        alert.setSingleChoiceItems(
                            options,
                            viewModel.settingsRepository.getPostponeIndex(),
                            SleepChoiceListener(this@SettingsAllFragment)
                        )
                        alert.setNegativeButton(R.string.btn_cancel, CancelSleepClickListener())
                        alert.create().show()
                    }
                }
            } else {
                itemSleep.isVisible = false
            }

            if (viewModel.settingsRepository.isTranslationAvailable()) {
                // The click is forwarded only when targetBaseFragment implements SettingsListener;
                // otherwise it does nothing.
                itemTranslation.setItemClickListener {
                    (targetBaseFragment as? SettingsListener)?.onSettingsChanged()
                }
            } else {
                itemTranslation.isVisible = false
            }
        }
    }

    /**
     * Uses binding, so it must run only while the view exists. The messages collector meets this
     * because it runs only while the view lifecycle is STARTED.
     */
    fun updateStoragePathDescription() {
        // A null selected directory is shown as the default_storage label rather than as a path.
        val selectedPath = viewModel.settingsRepository.getSelectedDirectory()?.absolutePath
            ?: getString(R.string.default_storage)
        binding.extendedSection.itemStoragePath.setDescription(selectedPath)
    }

    /**
     * Callback for a target fragment that wants to know when the translation row is tapped.
     */
    interface SettingsListener {
        fun onSettingsChanged()
    }

    /**
     * Selects which sections bindView binds. newInstance stores it as a Serializable under
     * "settings_mode", and settingsMode reads it back from there.
     */
    enum class SettingsMode {
        All,
        General,
        Reading,
        HotSpot,
        Information,
        ForPublisher,
        Debug
    }

    companion object {
        /** A settings screen that shows the given sections. */
        @JvmStatic
        fun newInstance(mode: SettingsMode): SettingsAllFragment =
            SettingsAllFragment().apply { arguments = Bundle().apply { putSerializable("settings_mode", mode) } }

        /**
         * Returns without doing anything when the fragment is detached. The message/rfc822 type
         * limits the chooser to email-capable apps. Any exception from building or starting the
         * chooser is only logged at debug level, so a failure is never shown to the user.
         */
        @JvmStatic
        fun sendEmail(fragment: SettingsAllFragment, email: String) {
            val activity = fragment.activity ?: return
            try {
                ShareCompat.IntentBuilder(activity)
                    .setType("message/rfc822")
                    .addEmailTo(email)
                    .startChooser()
            } catch (e: Exception) {
                Timber.d(e)
            }
        }
    }
}
