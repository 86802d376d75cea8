/*
 * Shows a form for the signed-in user's email, nickname, first and last name and two
 * email-subscription flags, and sends back only the parts that changed. setupViews must run first:
 * it inflates the subclass layout, looks up every widget, creates the presenter with this view as
 * its host and subscribes to the user info, using the presenter's held copy or a fresh fetch.
 * bindUser and onSuccess are the host callbacks, and onSuccess forwards to the UserInfoListener.
 * The initial load and every save share the presenter's disposables, which are disposed when the
 * view detaches.
 */
package com.evsanor.pressreader.android.accounts.registration.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;


import io.reactivex.Single;

import presenters.EditPersonalInfoPresenter;

import com.google.gson.JsonObject;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.net.RestRequest;
import com.evsanor.pressreader.android.view.model.UserInfo;
import com.evsanor.theborneopost.android.R;

import injection.UserInfoHost;

import app.catalog2.AccountApi;

import java.util.ArrayList;

import io.reactivex.internal.observers.CallbackCompletableObserver;
import io.reactivex.internal.observers.ConsumerSingleObserver;

import io.reactivex.Completable;

import app.di5.AppRoot;

import app.profile.ProfileRepository;


/**
 * Base FrameLayout ViewGroup, that can be used to display UserInfo
 * and modify corresponding settings.
 */
public abstract class BaseUserInfoView extends FrameLayout implements UserInfoHost {

    public static final int ZERO = 0;
    /**
     * Receives close and update events; it stays null until setListener is called, so a close tap
     * or onSuccess before that throws NullPointerException.
     */
    public UserInfoListener listener;
    /**
     * Holds the dialog from the last showProgress, or null; hideProgress and the cancel listener
     * both reset it so the next showProgress builds a new one.
     */
    public volatile ProgressDialog progressDialog;
    public Toolbar toolbar;
    public TextView emailField;
    public TextView nicknameField;
    public TextView firstNameField;
    public TextView lastNameField;
    public CheckBox emailPromoCheckBox;
    public CheckBox newsDigestCheckBox;
    /**
     * Set in setupViews; saveUserInfo and onDetachedFromWindow dereference it, so both require
     * setupViews to have run.
     */
    public EditPersonalInfoPresenter presenter;

    public BaseUserInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseUserInfoView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BaseUserInfoView(Context context) {
        super(context);
    }

    /**
     * Handed to the presenter in createPresenter and used there for the user-info fetch and for
     * every save request.
     */
    public abstract Service getService();

    /**
     * The layout must contain the toolbar, both check boxes, the four text fields and the confirm
     * button looked up in setupViews; only dialog_close may be absent.
     */
    public abstract int getLayoutId();

    @Override
    public void onSuccess() {
        // Requires setListener to have been called first.
        listener.onUserInfoUpdated();
    }

    @Override
    public void bindUser(UserInfo userInfo) {
        // The check boxes are set here too even though setupViews hides them, so their state still
        // feeds the comparison in saveUserInfo.
        emailField.setText(userInfo.email);
        nicknameField.setText(userInfo.nickname);
        firstNameField.setText(userInfo.firstName);
        lastNameField.setText(userInfo.lastName);
        emailPromoCheckBox.setChecked(userInfo.enablePromotional);
        newsDigestCheckBox.setChecked(userInfo.enableNewsDigest);
    }

    /**
     * setupViews calls this once per setup, and both setupViews and saveUserInfo cast the
     * presenter's view back to BaseUserInfoView, so an override must keep passing this view as
     * host.
     */
    public EditPersonalInfoPresenter createPresenter() {
        return new EditPersonalInfoPresenter(getService(), this, null);
    }

    /**
     * The reference is dropped even when the dialog was no longer showing, so showProgress always
     * starts from a fresh dialog afterwards.
     */
    public final void hideProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    /**
     * Repeated calls inflate the layout again into this view and replace the presenter with a new
     * one.
     */
    public void setupViews(ProfileRepository profileRepository) {
        LayoutInflater inflater = (LayoutInflater)
            getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated children directly to this FrameLayout.
        inflater.inflate(getLayoutId(), this);
        toolbar = findViewById(R.id.toolbar);
        // Layouts with no dialog_close inside the toolbar simply get no close button.
        ImageView closeImageView = toolbar.findViewById(R.id.dialog_close);
        if (closeImageView != null) {
            closeImageView
                .setImageResource(R.drawable.ic_close);
            closeImageView.setOnClickListener(v -> {
                listener.close();
            });
        }
        emailPromoCheckBox = findViewById(R.id.user_email_promo);
        // The label is HTML: the title, a line break, then the description inside a font tag
        // coloured with the secondary text colour, with the app name filled into the description's
        // format string.
        emailPromoCheckBox.setText(Html.fromHtml(AppRoot.getInstance().appContext.getString(R.string.offers_and_promotions) + "<br/><font color=\"" + getResources().getColor(android.R.color.secondary_text_dark) + "\">"
            + String.format(getResources().getString(R.string.offers_and_promotions_description),
            getResources().getString(R.string.app_name)) + "</font>"));

        // Both check boxes are hidden, but saveUserInfo still reads their checked state, so they
        // keep the values bindUser gave them unless changed elsewhere.
        emailPromoCheckBox.setVisibility(GONE);
        newsDigestCheckBox = findViewById(R.id.user_email_newsdigest);
        newsDigestCheckBox.setText(Html.fromHtml(AppRoot.getInstance().appContext.getString(R.string.news_digest) + "<br/><font color=\"" + getResources().getColor(android.R.color.secondary_text_dark) + "\">" +
            AppRoot.getInstance().appContext.getString(R.string.news_digest_description) + "</font>"));
        newsDigestCheckBox.setVisibility(GONE);
        emailField = findViewById(R.id.email);
        nicknameField = findViewById(R.id.nickname);
        firstNameField = findViewById(R.id.first_name);
        lastNameField = findViewById(R.id.last_name);
        findViewById(R.id.edit_user_info_confirm_button).setOnClickListener(v -> {
            saveUserInfo();
        });

        presenter = createPresenter();
        // The presenter's own handlers receive the loaded user info or the load error.
        io.reactivex.functions.Consumer<UserInfo> onUserInfo = presenter::processUserInfoSubscriber;
        io.reactivex.functions.Consumer<Throwable> onUserInfoError = presenter::handleErrorUserInfoSubscriber;
        ConsumerSingleObserver<UserInfo> observer = new ConsumerSingleObserver<>(onUserInfo, onUserInfoError);
        // Use the already loaded user info if there is one, otherwise load it from the service
        UserInfo userInfo = presenter.userInfo;
        if (userInfo != null) {
            // A held copy still goes through the main-thread scheduler, so the handler runs on the
            // same thread as it would for a fetched result.
            Single.just(userInfo).observeOn(schedulers.AppSchedulers.mainThread).subscribe(observer);
        } else {
            ((BaseUserInfoView) presenter.view).showProgress();
            // The progress dialog is shown only for a fetch from the service, not for a held copy.
            AccountApi.fetchUserInfo(presenter.service).observeOn(schedulers.AppSchedulers.mainThread).subscribe(observer);
        }
        // Registering the observer lets onDetachedFromWindow cancel a load still in flight.
        presenter.disposables.add(observer);
    }

    /**
     * Compares the form against presenter.userInfo, so it does nothing until user info has
     * loaded.
     */
    public void saveUserInfo() {
        EditPersonalInfoPresenter presenter = this.presenter;
        if (presenter.userInfo == null) {
            return;
        }
        // Every widget is read as currently shown, the hidden check boxes included.
        UserInfo userInfo = new UserInfo(emailField.getText().toString(),
            firstNameField.getText().toString(), lastNameField.getText().toString(),
            nicknameField.getText().toString(), emailPromoCheckBox.isChecked(),
            newsDigestCheckBox.isChecked());
        ((BaseUserInfoView) presenter.view).showProgress();
        UserInfo current = presenter.userInfo;
        // Changes are grouped by the endpoint they go to; for example editing only the nickname
        // sets profileChanged alone, so only the profile PUT is sent.
        boolean emailChanged = !userInfo.email.equals(current.email);
        boolean profileChanged = !(userInfo.firstName.equals(current.firstName)
            && userInfo.lastName.equals(current.lastName) && userInfo.nickname.equals(current.nickname));
        boolean notificationsChanged = !(current.enableNewsDigest == userInfo.enableNewsDigest
            && current.enablePromotional == userInfo.enablePromotional);
        io.reactivex.Completable request;
        // With nothing changed, the request is Completable.complete() in place of an empty list, and the same
        // success and error handlers still run.
        if (!emailChanged && !profileChanged && !notificationsChanged) {
            request = Completable.complete();
        } else {
            // Send only the requests for the parts that were changed
            ArrayList list = new ArrayList<>();
            Service service = presenter.service;
            if (profileChanged) {
                RestRequest profileRequest = new RestRequest(service, "v1/accounts/current/profile");
                JsonObject body = new JsonObject();
                body.addProperty("firstName", userInfo.firstName);
                body.addProperty("lastName", userInfo.lastName);
                body.addProperty("nickname", userInfo.nickname);
                profileRequest.body = body.toString();
                // The PUT's Single is turned into a Completable so all parts fit one list; its
                // value is discarded.
                list.add(io.reactivex.Completable.fromSingle(profileRequest.put()));
            }
            if (emailChanged) {
                list.add(AccountApi.updateEmail(service, userInfo));
            }
            if (notificationsChanged) {
                RestRequest notificationsRequest = new RestRequest(service, "v1/accounts/current/notificationsettings");
                JsonObject body = new JsonObject();
                body.addProperty("enablePromotional", Boolean.valueOf(userInfo.enablePromotional));
                body.addProperty("enableNewsDigest", Boolean.valueOf(userInfo.enableNewsDigest));
                notificationsRequest.body = body.toString();
                list.add(io.reactivex.Completable.fromSingle(notificationsRequest.put()));
            }
            // concat subscribes to the parts one after another in list order, profile then email
            // then notifications, and stops at the first error, so later parts are not sent after
            // a failure.
            request = io.reactivex.Completable.concat(list);
        }
        // Results are observed on the main-thread scheduler (AppSchedulers.mainThread), the same one used for loading
        // user info.
        io.reactivex.Completable observedRequest = request.observeOn(schedulers.AppSchedulers.mainThread);
        io.reactivex.functions.Action onSaved = presenter::onUserInfoSaved;
        io.reactivex.functions.Consumer<Throwable> onSaveError = presenter::handleErrorSaveUserInfo;
        // The error consumer comes first and the completion action second, so onUserInfoSaved runs
        // only after every part has succeeded.
        CallbackCompletableObserver observer = new CallbackCompletableObserver(onSaveError, onSaved);
        observedRequest.subscribe(observer);
        // Registering it means a save still in flight is disposed when the view detaches.
        presenter.disposables.add(observer);
    }

    public final void showProgress() {
        // A new dialog is made only when none is showing, so repeated calls during a load or save
        // do not stack dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = AppRoot.getInstance().getSettings()
                .createProgressDialog(
                    getContext(),
                    AppRoot.getInstance().appContext.getResources().getString(R.string.dlg_processing),
                    true,
                    null
                );
            // Tapping outside or pressing back cancels the dialog, and the next showProgress
            // builds a new one.
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setOnCancelListener(dialog -> progressDialog = null);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels both the initial load and any pending save, and requires setupViews to have
        // created the presenter.
        presenter.disposables.dispose();
    }

    public void setListener(UserInfoListener listener) {
        this.listener = listener;
    }

    /**
     * close is called from the toolbar close icon and onUserInfoUpdated from onSuccess.
     */
    public interface UserInfoListener {
        void close();
        void onUserInfoUpdated();
    }

}
