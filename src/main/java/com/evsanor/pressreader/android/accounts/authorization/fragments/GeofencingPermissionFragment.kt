/*
 * Shows a dialog that asks for the geofencing permission, with a continue button and a cancel
 * button. onAttach takes its collaborators from the AppRoot singleton and clears a stored
 * notifications-request flag. bindView then uses ContentBuilder to build an icon, a title, some
 * text and the two buttons, and adds the result to the binding's flContent container. Both buttons
 * receive the fragment and the value 1.
 */
package com.evsanor.pressreader.android.accounts.authorization.fragments

import app.theme.ThemeUtils
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.evsanor.pressreader.android.accounts.databinding.FragmentGeofencingPermissionBinding
import com.evsanor.pressreader.android.fragment.BaseDialogBindingFragment
import com.evsanor.theborneopost.android.R
import app.config.AppConfig
import app.config.DisplayUtils
import app.hotspot.HotspotManager
import app.di5.AppRoot
import app.ui2.ContentBuilder
import app.catalog.ui.ClickActionListener
import app.catalog.ui.DismissClickListener
import app.prefs.PrefsHelper

class GeofencingPermissionFragment : BaseDialogBindingFragment<FragmentGeofencingPermissionBinding>() {

    private lateinit var permissionManager: HotspotManager
    private lateinit var appConfiguration: AppConfig

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentGeofencingPermissionBinding
        get() = FragmentGeofencingPermissionBinding::inflate

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val root = AppRoot.getInstance()
        permissionManager = root.getHotspotManager()
        appConfiguration = root.appConfiguration
        // This write happens on every attach, so after this dialog has been attached once the flag
        // reads false in the state prefs.
        PrefsHelper.putBoolean(root.userSettings.statePrefs, "show_notifications_request", false)
    }

    override fun bindView(binding: FragmentGeofencingPermissionBinding): Unit = with(binding) {
        // The dark theme uses the on-secondary color and the light theme uses the on-primary color
        // for the title and text.
        val textColor = if (ThemeUtils.isDarkTheme(requireContext()))
            ContextCompat.getColor(requireContext(), R.color.colorOnSecondary)
        else ContextCompat.getColor(requireContext(), R.color.colorOnPrimary)

        val contentBuilder = ContentBuilder(requireContext(), 0)
        contentBuilder.addIcon(R.drawable.img_map_geofencing)
        contentBuilder.addTitle(
            R.string.geofencing_permissions_title,
            top = 0,
            bottom = DisplayUtils.dp(16),
            color = textColor,
        )
        contentBuilder.addText(
            R.string.geofencing_permissions_description,
            topMargin = 0,
            bottomMargin = DisplayUtils.dp(16),
            color = textColor,
        )
        // Both buttons get freshly generated ids, since nothing looks them up by id later; their
        // clicks go only to the listeners.
        contentBuilder.addButton(
            R.string.onboarding_continue,
            topMargin = 0,
            bottomMargin = DisplayUtils.dp(16),
            listener = ClickActionListener(1, this@GeofencingPermissionFragment),
            buttonId = View.generateViewId(),
        )
        contentBuilder.addBorderlessButton(
            R.string.btn_cancel,
            listener = DismissClickListener(1, this@GeofencingPermissionFragment),
            buttonId = View.generateViewId(),
        )

        val content = contentBuilder.container
        // The 24dp side padding keeps the content away from the dialog edges, and vertical
        // centering places the column in the middle of its container.
        content.setPadding(DisplayUtils.dp(24), 0, DisplayUtils.dp(24), 0)
        content.gravity = Gravity.CENTER_VERTICAL
        flContent.addView(content)
    }
}
