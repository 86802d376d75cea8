/*
 * Holds the views of a loading screen under a FrameLayout root: an action button, subtitle and
 * title texts, two images, a LoadingStatusView, a progress title and an error text. It only stores
 * the references handed to its constructor, and no lookup happens here. getRoot() returns the
 * FrameLayout.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.button.MaterialButton;
import com.evsanor.pressreader.android.view.LoadingStatusView;

import androidx.viewbinding.ViewBinding;

public final class LoadingBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final MaterialButton btnAction;
    @NonNull
    public final AppCompatTextView subtitle;
    @NonNull
    public final ImageView tiltImage;
    @NonNull
    public final LoadingStatusView tiltMessage;
    @NonNull
    public final ImageView tiltProgress;
    @NonNull
    public final AppCompatTextView titleMessage;
    @NonNull
    public final TextView titleProgress;
    @NonNull
    public final TextView txtError;

    public LoadingBinding(@NonNull final FrameLayout rootView, @NonNull final MaterialButton btnAction, @NonNull final AppCompatTextView subtitle, @NonNull final ImageView tiltImage, @NonNull final LoadingStatusView tiltMessage, @NonNull final ImageView tiltProgress, @NonNull final AppCompatTextView titleMessage, @NonNull final TextView titleProgress, @NonNull final TextView txtError) {
        this.rootView = rootView;
        this.btnAction = btnAction;
        this.subtitle = subtitle;
        this.tiltImage = tiltImage;
        this.tiltMessage = tiltMessage;
        this.tiltProgress = tiltProgress;
        this.titleMessage = titleMessage;
        this.titleProgress = titleProgress;
        this.txtError = txtError;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
