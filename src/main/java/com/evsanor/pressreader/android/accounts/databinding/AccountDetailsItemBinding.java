/*
 * Binds one title-and-description row; inflate builds the row and bind checks that both text views
 * exist before wrapping them.
 */
package com.evsanor.pressreader.android.accounts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evsanor.theborneopost.android.R;

/**
 * View binding of layout/account_details_item: one row with a title and a description.
 */
public final class AccountDetailsItemBinding implements ViewBinding {
    private final LinearLayout rootView;
    public final TextView titleText;
    public final TextView descriptionText;

    private AccountDetailsItemBinding(LinearLayout rootView, TextView titleText, TextView descriptionText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.descriptionText = descriptionText;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attaching, so the row carries no layout parameters until a
     * container adds it.
     */
    public static AccountDetailsItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because the root is added with addView
     * after inflating.
     */
    public static AccountDetailsItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.account_details_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AccountDetailsItemBinding bind(View rootView) {
        // Both lookups search only below rootView.
        TextView titleText = ViewBindings.findChildViewById(rootView, R.id.title_text);
        TextView descriptionText = ViewBindings.findChildViewById(rootView, R.id.description_text);
        if (titleText == null || descriptionText == null) {
            throw new NullPointerException("Missing required view in account_details_item");
        }
        // The cast requires the layout's root to be a LinearLayout; any other root type throws
        // ClassCastException.
        return new AccountDetailsItemBinding((LinearLayout) rootView, titleText, descriptionText);
    }
}
