/*
 * Binds the accounts screen, requiring the toolbar and the details container and treating the menu
 * container as optional, so one class serves layouts with one pane or two.
 */
package com.evsanor.pressreader.android.accounts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.evsanor.theborneopost.android.R;

/**
 * View binding of layout/accounts: the toolbar and the details container, with a separate menu
 * container only where the layout has two panes.
 */
public final class AccountsBinding implements ViewBinding {
    private final View rootView;
    public final Toolbar toolbar;
    /**
     * Null when the layout has no fragment_menu; callers must check it before placing a fragment
     * there.
     */
    @Nullable
    public final FragmentContainerView fragmentMenu;
    public final FragmentContainerView fragmentContainer;

    private AccountsBinding(View rootView, Toolbar toolbar, @Nullable FragmentContainerView fragmentMenu,
                            FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.fragmentMenu = fragmentMenu;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * When attachToParent is true, parent must be non-null, because the root is added with addView
     * after inflating.
     */
    public static AccountsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.accounts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * All three lookups search only the descendants of rootView.
     */
    public static AccountsBinding bind(View rootView) {
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
        FragmentContainerView fragmentMenu = ViewBindings.findChildViewById(rootView, R.id.fragment_menu);
        FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, R.id.fragment_container);
        // fragmentMenu is not part of this check, so a missing menu container yields a null field
        // rather than an exception.
        if (toolbar == null || fragmentContainer == null) {
            throw new NullPointerException("Missing required view in accounts");
        }
        return new AccountsBinding(rootView, toolbar, fragmentMenu, fragmentContainer);
    }
}
