/*
 * Shows a dialog, built in code with ContentBuilder, that asks the user to allow push
 * notifications. It has an icon, a title, a description, an allow button and a borderless "maybe
 * later" button. Dependencies are injected in onAttach, before the view is built. As soon as the
 * view exists, the "show_notifications_request" preference is set to false, whatever the user then
 * picks. Every dismissal, including the one that follows a permission result, posts the
 * "permissions" fragment result.
 */
package com.evsanor.pressreader.android.accounts.authorization.fragments

import app.theme.ThemeUtils
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.setFragmentResult

import app.authorization.PermissionOrFinishClickListener
import app.config.AppConfig
import app.config.AppSettings
import app.config.dp
import app.ui2.ContentBuilder
import injection.AccountsComponent
import app.ui.FragmentActionClickListener

import com.evsanor.pressreader.android.fragment.BaseDialogFragment
import com.evsanor.theborneopost.android.R

import javax.inject.Inject

import permissions.PermissionHelperWrapper

import app.prefs.PrefsHelper as PreferenceUtils

class PushNotificationsFragment : BaseDialogFragment() {
    @Inject
    lateinit var notificationService: PermissionHelperWrapper

    @Inject
    lateinit var appConfiguration: AppConfig

    @Inject
    lateinit var userSettings: AppSettings

    override fun dismiss() {
        super.dismiss()
        // The result is an empty Bundle. If routerFragment is null, the safe call skips it and no
        // result is sent.
        routerFragment?.setFragmentResult("permissions", Bundle(0))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Must run before onCreateView and onViewCreated, which read the injected fields.
        AccountsComponent.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The colour depends on the theme and is used for the title and description text.
        val iconColor = if (ThemeUtils.isDarkTheme(requireContext())) {
            ContextCompat.getColor(requireContext(), R.color.colorOnSecondary)
        } else {
            ContextCompat.getColor(requireContext(), R.color.colorOnPrimary)
        }

        val builder = ContentBuilder(requireContext(), 0)
        builder.addIcon(R.drawable.background_push_notifications_request)
        builder.addTitle(R.string.push_notifications_request_title, 16.dp, color = iconColor)
        builder.addText(R.string.push_notifications_request_description, 16.dp, color = iconColor)
        // Each button gets a fresh id from View.generateViewId, so the two cannot share an id.
        builder.addButton(
            R.string.push_notifications_request_allow,
            16.dp,
            listener = PermissionOrFinishClickListener(this, 0),
            buttonId = View.generateViewId()
        )
        builder.addBorderlessButton(
            R.string.maybe_later,
            listener = FragmentActionClickListener(this, 1),
            buttonId = View.generateViewId()
        )

        val layout = builder.container
        // The minimum height keeps the dialog from shrinking to the size of its content.
        layout.minimumHeight = layout.resources.getDimensionPixelSize(R.dimen.authorization_dialog_min_height)
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layout.background = ContextCompat.getDrawable(layout.context, R.drawable.banner_bg)
        layout.gravity = Gravity.CENTER_VERTICAL
        return layout
    }

    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<out String>, grantResults:
            IntArray) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any permission result closes the dialog, and dismiss then posts the "permissions"
        // result.
        dismiss()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Writing false here means the request is counted as shown as soon as its view is created.
        PreferenceUtils.putBoolean(userSettings.preferences, "show_notifications_request", false)
    }
}
