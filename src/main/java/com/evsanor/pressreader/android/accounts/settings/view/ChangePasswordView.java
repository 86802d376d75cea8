/*
 * Hosts the change-password form, whose password field layouts, submit button and toolbar are held
 * in public fields, with a presenter assigned from outside. Success is forwarded to the registered
 * ChangeListener. Detaching from the window disposes the presenter's subscriptions, so presenter
 * must be set before the view is detached.
 */
package com.evsanor.pressreader.android.accounts.settings.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import app.di5.AppRoot;

import presenters.ChangePasswordPresenter;

import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.disposables.CompositeDisposable;

import injection.ContextHost;

public class ChangePasswordView extends FrameLayout implements ContextHost {

    /**
     * Callbacks for the host: onSuccess is forwarded from this view, and close dismisses the form.
     */
    public interface ChangeListener {
        void onSuccess();

        void close();
    }

    public ViewGroup container;

    public TextInputLayout confirmPasswordLayout;

    public TextInputLayout currentPasswordLayout;

    public TextInputLayout newPasswordLayout;

    public ChangePasswordPresenter presenter;

    public TextInputLayout repeatPasswordLayout;
    public ChangeListener listener;
    public boolean submitting;

    public Button submitButton;

    public Toolbar toolbar;

    public ChangePasswordView(Context context) {
        super(context);
    }

    public ChangePasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChangePasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the string through the application context rather than this view's context, so it can
     * be called statically without a view instance.
     */
    public static String getString(int resId) {
        return AppRoot.getInstance().appContext.getString(resId);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the presenter's pending work so none of it calls back into a view that has left
        // the window.
        presenter.getSubscriptions().dispose();
    }

    /**
     * Sums two measured heights, so the result is 0 until both container and toolbar have been
     * laid out.
     */
    public int getContentHeight() {
        int containerHeight = container.getHeight();
        int toolbarHeight = toolbar.getHeight();
        return containerHeight + toolbarHeight;
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onSuccess() {
        // There is no null check here, so setListener must be called before the presenter reports
        // success.
        listener.onSuccess();
    }

}
