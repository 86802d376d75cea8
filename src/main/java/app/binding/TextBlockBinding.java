/*
 * Holds a ConstraintLayout with title, subtitle and body TextViews; the constructor only stores
 * the references, and getRoot() returns the ConstraintLayout.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;

public final class TextBlockBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView textBody;
    @NonNull
    public final TextView textSubtitle;
    @NonNull
    public final TextView textTitle;

    /**
     * The three TextViews share a type, so passing body, subtitle and title in another order binds
     * the wrong text without any error.
     */
    public TextBlockBinding(@NonNull final ConstraintLayout rootView, @NonNull final TextView textBody, @NonNull final TextView textSubtitle, @NonNull final TextView textTitle) {
        this.rootView = rootView;
        this.textBody = textBody;
        this.textSubtitle = textSubtitle;
        this.textTitle = textTitle;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
