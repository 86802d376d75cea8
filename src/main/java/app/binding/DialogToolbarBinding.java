/*
 * Binds a dialog toolbar layout whose root is a Toolbar, finding its back, close, confirm and
 * title children by id and holding them in final fields. bind() checks the four required children
 * one at a time and fails fast on the first one that is missing. getRoot() returns the toolbar
 * itself.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.evsanor.theborneopost.android.R;

import androidx.viewbinding.ViewBinding;

public final class DialogToolbarBinding implements ViewBinding {
    @NonNull
    public final Toolbar rootView;
    @NonNull
    public final ImageButton btnBack;
    @NonNull
    public final ImageButton btnClose;
    @NonNull
    public final TextView btnConfirm;
    @NonNull
    public final TextView txtTitle;

    public DialogToolbarBinding(@NonNull final Toolbar rootView, @NonNull final ImageButton btnBack, @NonNull final ImageButton btnClose, @NonNull final TextView btnConfirm, @NonNull final TextView txtTitle) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnClose = btnClose;
        this.btnConfirm = btnConfirm;
        this.txtTitle = txtTitle;
    }

    @NonNull
    public static DialogToolbarBinding bind(@NonNull final View view) {
        // id always names the view currently being looked up, so when a lookup returns null the
        // exception below reports that view. For example, if back and close are found but confirm
        // is missing, id is left at R.id.dialog_confirm and the message ends with that resource's
        // name.
        int id = R.id.dialog_back;
        final ImageButton btnBack = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.dialog_back);
        if (btnBack != null) {
            id = R.id.dialog_close;
            final ImageButton btnClose = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.dialog_close);
            if (btnClose != null) {
                id = R.id.dialog_confirm;
                final TextView btnConfirm = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.dialog_confirm);
                if (btnConfirm != null) {
                    id = R.id.dialog_title;
                    final TextView txtTitle = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.dialog_title);
                    if (txtTitle != null) {
                        // The done button is optional, so its absence is not an error
                        final ImageButton btnDone = (ImageButton) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.dialog_toolbar_done);
                        // The passed view itself must be a Toolbar, or this cast throws
                        // ClassCastException even after every lookup has succeeded.
                        final Toolbar toolbar = (Toolbar) view;
                        return new DialogToolbarBinding(toolbar, btnBack, btnClose, btnConfirm, txtTitle);
                    }
                }
            }
        }
        final String resourceName = view.getResources().getResourceName(id);
        // Reached only when one of the four required lookups returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.rootView;
    }
}
