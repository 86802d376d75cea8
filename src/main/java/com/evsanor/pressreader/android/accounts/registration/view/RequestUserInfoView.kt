/*
 * Shows the user-info form on top of BaseUserInfoView and finishes it by optionally setting a
 * password. setupViews resolves the current service and wires the avatar, photo and email opt-in
 * controls. bindUser then creates the ChangePasswordPresenter and loads the avatar, so it must run
 * after setupViews. onSuccess either notifies the listener directly or first asks the presenter to
 * change the password, and the presenter's subscriptions are disposed on detach.
 */
package com.evsanor.pressreader.android.accounts.registration.view

import account.adapters.ActionClickListener
import host.ActivityHost
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import avatar.AvatarPicker
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.model.UserInfo
import com.evsanor.theborneopost.android.R
import app.config.DisplayUtils
import injection.ContextHost
import expand.ArrowClickListener
import app.profile.ProfileRepository
import listeners.ActionItemContent
import listeners.CommunicationCheckListener
import listeners.NewsDigestCheckListener
import listeners.PromoCheckListener
import app.downloads.NetworkUtils
import presenters.ChangePasswordPresenter
import presenters.EditPersonalInfoPresenter
import app.calrilor.handlers.NewspaperUtils

open class RequestUserInfoView : BaseUserInfoView, ActivityHost, ContextHost {

    private var passwordField: EditText? = null
    private var userInfoPresenter: ChangePasswordPresenter? = null;
    var photoPresenter: AvatarPicker? = null
    var communicationCheckBox: CheckBox? = null
    private var avatarView: ImageView? = null
    private var service: Service? = null;

    constructor(context: Context) : super(context) {
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
    }

    /**
     * Needs setupViews and bindUser to have run, because passwordField, userInfoPresenter and
     * listener are dereferenced with !!. An empty password, or one already changed, notifies the
     * listener at once. Otherwise only changePassword is called, and the listener is not notified
     * here.
     */
    override fun onSuccess() {
        val password = passwordField!!.text.toString()

        if (TextUtils.isEmpty(password)) {
            listener!!.onUserInfoUpdated()
        } else {
            if (userInfoPresenter!!.isPasswordChanged) {
                listener!!.onUserInfoUpdated()
            } else {
                userInfoPresenter!!.changePassword(null, password, null)
            }
        }
    }

    override fun bindUser(info: UserInfo) {
        super.bindUser(info)
        // A new presenter is created on every bind, using the current service and user.
        userInfoPresenter = ChangePasswordPresenter(this, service, info)
        val currentService = service
        if (!TextUtils.isEmpty(currentService!!.avatarUrl) && !TextUtils.isEmpty(currentService.avatarUrl)) {
            val url = currentService.avatarUrl
            // Size parameters are appended with "&" when the URL already has a query, and with "?"
            // otherwise; %2$s fills both width and height. For example, "a.png?v=2" with
            // toPixels(100) returning 300 gives "a.png?v=2&width=300&height=300".
            val sizedUrl = String.format(
                "%1\$s" + (if (url.contains("?")) "&" else "?") + "width=%2\$s&height=%2\$s", url,
                DisplayUtils.toPixels(100)
            )
            (Glide.with(avatarView!!)
                .load(sizedUrl)
                .placeholder(R.drawable.user_photo) as RequestBuilder<*>)
                .into(avatarView!!)
        }
    }

    override fun createPresenter(): EditPersonalInfoPresenter {
        return EditPersonalInfoPresenter(getService(), this, null)
    }

    override fun close() {
        listener?.close()
    }

    override fun getAvatarView(): ImageView? {
        return avatarView
    }

    override fun getService(): Service? {
        return service
    }

    override fun setupViews(feed: ProfileRepository?) {
        // Assigned before super.setupViews, so getService() and createPresenter() already return
        // the current service if the base setup calls them.
        service = NewspaperUtils.currentService()

        super.setupViews(feed)

        avatarView = findViewById<View>(R.id.avatar) as ImageView
        passwordField = findViewById<View>(R.id.password) as EditText

        val currentService = service
        // Avatar taps and the take-photo button are wired only when the service exists, is not
        // anonymous and the network is connected at setup time. The check is not repeated later.
        if (currentService != null && !currentService.isAnonymous() && NetworkUtils.isConnected()) {
            avatarView!!.setOnClickListener(ActionClickListener(2, this))
            findViewById<View>(R.id.btn_take_photo).setOnClickListener(
                ActionItemContent(
                    this
                )
            )
        }

        // The avatar picker is created in every case, even when the photo controls were left
        // unwired.
        photoPresenter = AvatarPicker(this, feed, service, getContext())

        communicationCheckBox =
            findViewById<View>(R.id.user_email_communication) as CheckBox?
        if (communicationCheckBox != null) {
            communicationCheckBox!!.setOnCheckedChangeListener(CommunicationCheckListener(this))
            emailPromoCheckBox.setOnCheckedChangeListener(PromoCheckListener(this))
            newsDigestCheckBox.setOnCheckedChangeListener(NewsDigestCheckListener(this))
        }

        // A non-null cast, so the layout must contain the arrow view.
        val arrow = findViewById<View>(R.id.user_email_communication_arrow) as ImageView
        arrow.setOnClickListener(ArrowClickListener(this, arrow, 1))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (userInfoPresenter != null) {
            // If bindUser never created the presenter, nothing is disposed.
            userInfoPresenter!!.subscriptions.dispose()
        }
    }

    /**
     * Requires the view's context to be an Activity itself; a wrapped context fails the cast.
     */
    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        (context!! as Activity).startActivityForResult(intent, requestCode)
    }

    override fun getLayoutId() = R.layout.request_user_info
}
