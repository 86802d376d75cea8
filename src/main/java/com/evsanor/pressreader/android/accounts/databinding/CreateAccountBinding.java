/*
 * Binds the create_account layout, whose root is itself a CreateAccountView, so getRoot and
 * createAccountView return one and the same object. inflate creates the view and passes it to
 * bind, which makes the only check.
 */
package com.evsanor.pressreader.android.accounts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.evsanor.pressreader.android.accounts.registration.view.CreateAccountView;
import com.evsanor.theborneopost.android.R;

/**
 * View binding of layout/create_account: its root is the CreateAccountView.
 */
public final class CreateAccountBinding implements ViewBinding {
    private final CreateAccountView rootView;
    public final CreateAccountView createAccountView;

    private CreateAccountBinding(CreateAccountView rootView, CreateAccountView createAccountView) {
        this.rootView = rootView;
        this.createAccountView = createAccountView;
    }

    @Override
    public CreateAccountView getRoot() {
        return rootView;
    }

    /**
     * The parent goes to the inflater with attach false so the root takes layout params from it;
     * the root is then added by hand only when asked, and that case throws if parent is null.
     */
    public static CreateAccountBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.create_account, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Any root that is not a CreateAccountView, null included, ends in the NullPointerException
     * below.
     */
    public static CreateAccountBinding bind(View rootView) {
        if (!(rootView instanceof CreateAccountView)) {
            throw new NullPointerException("Missing required view in create_account");
        }
        CreateAccountView view = (CreateAccountView) rootView;
        return new CreateAccountBinding(view, view);
    }
}
