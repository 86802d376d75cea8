package com.evsanor.pressreader.android.accounts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evsanor.theborneopost.android.R;

/**
 * View binding of layout/account_details: the avatar, the rows container and the action rows.
 */
public final class AccountDetailsBinding implements ViewBinding {
    private final View rootView;
    public final Toolbar toolbar;
    public final ImageView avatar;
    public final View btnTakePhoto;
    public final LinearLayout infoContainer;
    public final View deleteAccountBlock;
    public final View signOutBlock;
    public final View ixnotorActionView;
    public final View deviceManagementActionView;
    public final View offlineBlock;

    private AccountDetailsBinding(View rootView, Toolbar toolbar, ImageView avatar, View btnTakePhoto, LinearLayout infoContainer, View deleteAccountBlock, View signOutBlock, View ixnotorActionView, View deviceManagementActionView, View offlineBlock) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.avatar = avatar;
        this.btnTakePhoto = btnTakePhoto;
        this.infoContainer = infoContainer;
        this.deleteAccountBlock = deleteAccountBlock;
        this.signOutBlock = signOutBlock;
        this.ixnotorActionView = ixnotorActionView;
        this.deviceManagementActionView = deviceManagementActionView;
        this.offlineBlock = offlineBlock;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static AccountDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.account_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AccountDetailsBinding bind(View rootView) {
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolbar);
        ImageView avatar = ViewBindings.findChildViewById(rootView, R.id.avatar);
        View btnTakePhoto = ViewBindings.findChildViewById(rootView, R.id.btn_take_photo);
        LinearLayout infoContainer = ViewBindings.findChildViewById(rootView, R.id.info_container);
        View deleteAccountBlock = ViewBindings.findChildViewById(rootView, R.id.delete_account_block);
        View signOutBlock = ViewBindings.findChildViewById(rootView, R.id.sign_out_block);
        View ixnotorActionView = ViewBindings.findChildViewById(rootView, R.id.ixnotor_action_view);
        View deviceManagementActionView = ViewBindings.findChildViewById(rootView, R.id.device_management_action_view);
        View offlineBlock = ViewBindings.findChildViewById(rootView, R.id.offline_block);
        if (toolbar == null || avatar == null || btnTakePhoto == null || infoContainer == null || deleteAccountBlock == null || signOutBlock == null || ixnotorActionView == null || deviceManagementActionView == null || offlineBlock == null) {
            throw new NullPointerException("Missing required view in account_details");
        }
        return new AccountDetailsBinding((View) rootView, toolbar, avatar, btnTakePhoto, infoContainer, deleteAccountBlock, signOutBlock, ixnotorActionView, deviceManagementActionView, offlineBlock);
    }
}
