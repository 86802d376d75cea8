/*
 * Holds typed references to the views of the account details screen, found once when a root view
 * is bound. Nine views are required and passed to the private constructor, and bind throws if any
 * of them is missing. Eighteen more are looked up afterwards and stored in mutable public fields
 * that stay null where the layout lacks them, so callers must check them before use.
 */
package com.evsanor.pressreader.android.accounts.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.evsanor.pressreader.android.accounts.payment.view.SettingsActionView;
import com.evsanor.pressreader.android.accounts.payment.view.SettingsCheckBoxView;
import com.evsanor.theborneopost.android.R;

/**
 * View binding of layout/account_details: the avatar, the rows container and the action rows.
 */
public final class AccountDetailsBinding implements ViewBinding {
    /**
     * Root of the inflated layout, returned by getRoot; every public field below refers to a view
     * inside it.
     */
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
    // The blocks the account state renders (AccountStateRenderer); the badge is optional.
    public View avatarContainer;
    /**
     * Like every non-final field here, it is set by bind after construction and is null when the
     * inflated layout has no view with that id.
     */
    public View avatarBadge;
    public SettingsActionView accountActionRow;
    public View passwordBlock;
    public SettingsActionView changePasswordRow;
    public View ixnotorBlock;
    public SettingsCheckBoxView ixnotorRow;
    public LinearLayout subcriptionContainer;
    public View subcriptionContainerHolder;
    public LinearLayout productsContainer;
    public View productsContainerHolder;
    public LinearLayout socialAccountsContainer;
    public View socialAccountsHeader;
    public LinearLayout profileContainer;
    public View emailConsentHeader;
    public View emailConsentBlock;
    public SettingsCheckBoxView newsDigestSwitch;
    public SettingsCheckBoxView offersAndPromotionsSwitch;

    /**
     * Takes only the required views; the optional fields are filled in by bind, so this private
     * constructor is only reached through bind.
     */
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

    /**
     * Inflates without attaching, so the root gets layout parameters from parent, then adds the
     * root itself; parent must be non-null when attachToParent is true, or addView throws.
     */
    public static AccountDetailsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.account_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Required views are searched among rootView's descendants with
     * ViewBindings.findChildViewById; the optional ones use findViewById, which can also match
     * rootView itself.
     */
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
        // A single missing required view fails the whole bind, with one message that does not name
        // which id was absent.
        if (toolbar == null || avatar == null || btnTakePhoto == null || infoContainer == null || deleteAccountBlock == null || signOutBlock == null || ixnotorActionView == null || deviceManagementActionView == null || offlineBlock == null) {
            throw new NullPointerException("Missing required view in account_details");
        }
        // The binding must exist before its optional fields can be assigned, so these lookups come
        // after the null check and never cause it to throw.
        AccountDetailsBinding binding = new AccountDetailsBinding(rootView, toolbar, avatar, btnTakePhoto, infoContainer, deleteAccountBlock, signOutBlock, ixnotorActionView, deviceManagementActionView, offlineBlock);
        // findViewById returns null for an id this layout variant lacks; a view of another type
        // under the same id would fail the implicit cast with ClassCastException.
        binding.avatarContainer = rootView.findViewById(R.id.avatar_container);
        binding.avatarBadge = rootView.findViewById(R.id.avatar_badge);
        binding.accountActionRow = rootView.findViewById(R.id.account_action_row);
        binding.passwordBlock = rootView.findViewById(R.id.password_block);
        binding.changePasswordRow = rootView.findViewById(R.id.change_password_row);
        binding.ixnotorBlock = rootView.findViewById(R.id.ixnotor_block);
        binding.ixnotorRow = rootView.findViewById(R.id.ixnotor_row);
        binding.subcriptionContainer = rootView.findViewById(R.id.subcription_container);
        binding.subcriptionContainerHolder = rootView.findViewById(R.id.subcription_container_holder);
        binding.productsContainer = rootView.findViewById(R.id.products_container);
        binding.productsContainerHolder = rootView.findViewById(R.id.products_container_holder);
        binding.socialAccountsContainer = rootView.findViewById(R.id.social_accounts_container);
        binding.socialAccountsHeader = rootView.findViewById(R.id.social_accounts_header);
        binding.profileContainer = rootView.findViewById(R.id.profile_container);
        binding.emailConsentHeader = rootView.findViewById(R.id.email_consent_header);
        binding.emailConsentBlock = rootView.findViewById(R.id.email_consent_block);
        // The two consent switches, like the rows above, stay null when absent and are not checked
        // here.
        binding.newsDigestSwitch = rootView.findViewById(R.id.news_digest_switch);
        binding.offersAndPromotionsSwitch = rootView.findViewById(R.id.offers_and_promotions_switch);
        return binding;
    }
}
