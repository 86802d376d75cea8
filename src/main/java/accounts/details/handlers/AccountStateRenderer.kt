/*
 * Pushes one AccountState snapshot onto the views of an AccountDetailsFragment, reading and
 * writing the fragment's binding, presenter, activity result handler and subscription mapper. Each
 * render first sets block visibility from the state's flags, then rebuilds the subscription,
 * product, social account and profile rows. Rows added by the previous render are cleared first,
 * so repeated emissions do not stack them. Rows are created through the fragment's addDetailRow
 * and addServiceRow, and clicks go to listener objects that receive the fragment and the data they
 * act on. When the state has no user info, rendering stops after the social accounts, so the
 * profile rows, consent block and switches keep whatever the last render left.
 */
package accounts.details.handlers

import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.accounts.payment.view.SettingsActionView
import com.evsanor.pressreader.android.accounts.payment.view.SettingsPropertyView
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.theborneopost.android.R
import java.text.SimpleDateFormat
import java.util.Locale
import app.ui.binding.AccountLineBinding
import app.ui.binding.AccountProductLineBinding
import avatar.AvatarPicker

class AccountStateRenderer(
    private val fragment: AccountDetailsFragment
) {
    fun render(p: AccountState) {
        val isLogedIn = p.isSignedIn
        val binding = fragment.binding
        binding.toolbar.isVisible = !p.isToolbarHidden

        binding.avatarContainer.isVisible = p.showAvatar
        // The safe call means this binding may have no badge view; in that case only the container
        // above is toggled.
        binding.avatarBadge?.isVisible = p.showAvatar

        with(binding.accountActionRow.name) {
            // The same row offers sign out when signed in and reset activation otherwise.
            text = if (isLogedIn) fragment.getString(R.string.sign_out) else fragment.getString(R.string.reset_activation)
        }

        binding.deleteAccountBlock.isVisible = p.showDeleteAccount
        binding.btnTakePhoto.isVisible = isLogedIn
        // Needs both a signed-in user and the state flag; either one being false hides the block.
        binding.passwordBlock.isVisible = isLogedIn && p.showPasswordBlock
        binding.ixnotorBlock.isVisible = !p.isIxnotorHidden

        binding.offlineBlock.isVisible = p.showOffline

        with(binding) {
            // The checkbox shows the inverse of the disabled flag, so a state with
            // isIxnotorDisabled false renders it checked.
            ixnotorRow.checkBox.isChecked = !p.isIxnotorDisabled
            subcriptionContainer.isVisible = p.showSubscription
            subcriptionContainerHolder.isVisible = p.showSubscription
        }
        val service = p.service

        // The AvatarPicker is created only once, on the first render that has a service. After
        // that the handler is non-null and later renders keep the same picker. The picker is
        // stored as both presenter and activity result handler.
        if (service != null && fragment.activityResultHandler == null) {
            fragment.presenter = AvatarPicker(fragment, fragment.userProfileRepository, service, fragment.requireContext())
            fragment.activityResultHandler = fragment.presenter
        }

        val avatarUrl = p.avatarUrl
        // Glide loads the image only for a non-blank URL, with user_photo as the placeholder. For
        // a null or blank URL the avatar view is left unchanged.
        if (!avatarUrl.isNullOrBlank()) {
            Glide.with(fragment.requireContext())
                .load(avatarUrl)
                .placeholder(R.drawable.user_photo)
                .into(fragment.binding.avatar)
        }

        if (p.showSubscription) {
            val subcriptionContainer = fragment.binding.subcriptionContainer
            // Keeps the container's first child and removes everything after it, which drops the
            // rows the previous render added. The container must already hold that first child.
            subcriptionContainer.removeViews(1, subcriptionContainer.childCount - 1)

            // The branches below are checked in order: a present subscription, then loading, then
            // an access error, and finally the plain account name row.
            if (service != null) {
                val subscription = p.subscription
                if (subscription != null) {
                    // The container becomes clickable for editing only when the service allows
                    // edits; otherwise no listener is set here.
                    if (service.canEdit()) {
                        EditSubscriptionClickListener(subscription, service, fragment).apply {
                            subcriptionContainer.setOnClickListener(this)
                        }
                    }

                    fragment.addDetailRow(
                        subcriptionContainer,
                        subscription.name,
                        fragment.getString(R.string.name)
                    )

                    val date = subscription.expiryDate
                    // An expiry row appears only for a non-renewable subscription that has a date.
                    // A renewable subscription shows no expiry date even if it has one.
                    if (date != null && !subscription.isRenewable) {
                        val expirationDate = SimpleDateFormat(
                            fragment.getString(R.string.date_format_2),
                            Locale.getDefault()
                        ).format(date)

                        fragment.addDetailRow(
                            subcriptionContainer,
                            expirationDate,
                            fragment.getString(R.string.expiration_date)
                        )
                    }
                    // The credits row shows the subscription's limit as text, for example a limit
                    // of 5 shows "5".
                    if (p.showCredits) {
                        fragment.addDetailRow(
                            subcriptionContainer,
                            subscription.limit.toString(),
                            fragment.getString(R.string.remaining_credits)
                        )
                    }

                    val bundles = p.bundles
                    val hasProducts = bundles.isNotEmpty()
                    if (hasProducts) {
                        fragment.binding.productsContainerHolder.isVisible = true
                        // The subscription is put on the shared mapper before mapProducts runs, so
                        // that call sees the subscription of this render.
                        fragment.subscriptionMapper.product = subscription
                        val products = fragment.subscriptionMapper.mapProducts(bundles)
                        val productsContainer = fragment.binding.productsContainer
                        // Guarded because this container may be empty; it holds no header, so every
                        // row from the previous render is removed.
                        if (productsContainer.childCount > 0) {
                            productsContainer.removeAllViews()
                        }
                        for (product in products) {
                            val productBinding = AccountProductLineBinding.inflate(
                                LayoutInflater.from(fragment.context), null, false
                            )
                            productBinding.productName.text = product.name
                            val balance = product.balance
                            // Each optional section is only switched on for a non-null value. It
                            // relies on the layout default for a freshly inflated row.
                            if (balance != null) {
                                productBinding.llBalanceContainer.isVisible = true
                                productBinding.tvBalanceDescription.text = balance
                            }
                            val renewal = product.renewal
                            // Renewal wins over expiration: a product with both shows only the
                            // renewal line.
                            if (renewal != null) {
                                productBinding.llRenewContainer.isVisible = true
                                productBinding.tvRenewDescription.text = renewal
                            } else {
                                val expiration = product.expiration
                                if (expiration != null) {
                                    productBinding.llExpirationContainer.isVisible = true
                                    productBinding.tvExpirationDescription.text = expiration
                                }
                            }
                            val plan = product.plan
                            if (plan != null) {
                                productBinding.llPlanContainer.isVisible = true
                                productBinding.tvPlanDescription.text = plan
                            }
                            // Set without a null check, unlike the optional sections above.
                            productBinding.tvBackIssueDescription.text = product.backIssues
                            // Tapping a product row hands that product's purchase to the cancel
                            // listener.
                            productBinding.root.setOnClickListener(ProductCancelClickListener(fragment, product.purchase))
                            productsContainer.addView(productBinding.root)
                        }
                    } else {
                        fragment.binding.productsContainerHolder.isVisible = false
                    }
                } else if (service.isLoading) {
                    // Passing true attaches the progress view straight to the subscription
                    // container, so the loading indicator takes the place of the detail rows.
                    LayoutInflater.from(fragment.context)
                        .inflate(R.layout.simple_progress, subcriptionContainer, true)
                } else if (service.hasAccessError()) {
                    // The row shows the access error and a hint to reset activation. Tapping it
                    // starts that reset.
                    fragment.addDetailRow(
                        subcriptionContainer,
                        fragment.getString(R.string.error_access_account),
                        fragment.getString(R.string.error_please_reset_activation)
                    ).setOnClickListener(ResetActivationClickListener(fragment))
                } else {
                    fragment.addDetailRow(
                        subcriptionContainer,
                        service.accountName,
                        fragment.getString(R.string.account_name)
                    ).setOnClickListener(
                        ServiceOpenClickListener(fragment, p)
                    )
                }
            }
            // Runs whenever the subscription block is shown, even when service is null.
            fragment.addServiceRow(service)
        }

        val socialAccounts = p.socialAccounts
        if (socialAccounts.isNotEmpty()) {
            binding.socialAccountsContainer.isVisible = true
            binding.socialAccountsHeader.isVisible = true
            // All rows are removed, because this container has no header to keep.
            binding.socialAccountsContainer.removeAllViews()
            socialAccounts.forEach {
                // A social account whose id is missing from socialProviders gets a null provider.
                // Its description is then hidden, and the click listener receives null.
                val socialProvider = p.socialProviders[it.id]
                val name = socialProvider?.displayName
                AccountLineBinding.inflate(LayoutInflater.from(fragment.context))
                    .apply {
                        label.text = it.title
                        description.apply {
                            text = name
                            isVisible = !name.isNullOrBlank()
                        }

                        with(icon) {
                            isVisible = true
                            // The icon is shown in a disabled state, with brand and border colours
                            // taken from the account entry.
                            isEnabled = false
                            setImageResource(it.iconResource)
                            setColor(ContextCompat.getColor(icon.context, it.brandColor))
                            setBorderColor(ContextCompat.getColor(icon.context, it.borderColor))
                        }
                        val dimensionPixelOffset =
                            fragment.resources.getDimensionPixelOffset(R.dimen.settings_block_horizontal_padding)
                        val paddingBottom = root.paddingBottom
                        // The horizontal padding is replaced by the settings dimension, and both
                        // top and bottom get the old bottom value. For example, a bottom padding
                        // of 8 px and a dimension of 16 px give (16, 8, 16, 8).
                        root.setPadding(dimensionPixelOffset, paddingBottom, dimensionPixelOffset, paddingBottom)

                        fragment.binding.socialAccountsContainer.addView(root)
                        root.setOnClickListener(
                            SubscriptionClickListener(fragment, it, socialProvider)
                        )
                    }
            }
        } else {
            binding.socialAccountsContainer.isVisible = false
            binding.socialAccountsHeader.isVisible = false
        }

        // Without user info the service row is still added, and the method returns before the
        // profile part is touched.
        val userInfo = p.userInfo ?: run {
            fragment.addServiceRow(service)
            return
        }

        val profileContainer = fragment.binding.profileContainer
        // As with the subscription container, the first child stays and the previous render's
        // profile rows are dropped.
        profileContainer.removeViews(1, profileContainer.childCount - 1)
        if (p.showSubscription) {
            fragment.addServiceRow(service)
        }
        // The check is on the joined string, so the row is skipped only when both parts are empty
        // or blank. For example, "" + " " + "" gives " ", which is blank, so no row. "Ann" + " " +
        // "" gives "Ann ", so the row is shown.
        if (!(userInfo.firstName + " " + userInfo.lastName).isNullOrBlank()) {
            SettingsPropertyView(fragment.requireContext()).apply {
                name.text = fragment.getString(R.string.name)
                value.text = "${userInfo.firstName} ${userInfo.lastName}"
                // The first row after the header hides its divider unless the parent fragment reports isAvailable
                val hideDivider = if (profileContainer.childCount == 1) {
                    (fragment.parentFragment as? AccountDetailsFragment.Listener)?.isAvailable()?.not() ?: true
                } else false
                // Rows added after the first always keep their divider. For the first row, a
                // parent that is not a Listener makes the elvis give true, so the divider is
                // hidden.
                divider.isVisible = !hideDivider
                profileContainer.addView(this)
            }
        }
        // Nickname, email and the edit action are always added, in this order, after the optional
        // name row.
        SettingsPropertyView(fragment.requireContext()).apply {
            name.text = fragment.getString(R.string.nickname)
            value.text = userInfo.nickname
            profileContainer.addView(this)
        }
        SettingsPropertyView(fragment.requireContext()).apply {
            name.text = fragment.getString(R.string.email_address)
            value.text = userInfo.email
            profileContainer.addView(this)
        }
        SettingsActionView(fragment.requireContext()).apply {
            name.text = fragment.getString(R.string.settings_profile_edit)
            setOnClickListener(EditPersonalInfoClickListener(fragment, p))
            profileContainer.addView(this)
        }

        fragment.binding.changePasswordRow.setOnClickListener(ChangePasswordClickListener(fragment, p))
        fragment.binding.emailConsentHeader.isVisible = p.showEmailConsent
        fragment.binding.emailConsentBlock.isVisible = p.showEmailConsent
        with(fragment.binding.newsDigestSwitch) {
            isVisible = p.showNewsDigest
            description.apply {
                text = fragment.getString(R.string.news_digest_description)
                isVisible = true
            }
        }

        with(fragment.binding.offersAndPromotionsSwitch) {
            isVisible = p.showOffersAndPromotions
            description.apply {
                // The app name is put into the description resource through String.format, so that
                // string must hold a matching format specifier.
                text = String.format(fragment.getString(R.string.offers_and_promotions_description), fragment.getString(R.string.app_name))
                isVisible = true
            }
        }

        fragment.binding.newsDigestSwitch.checkBox.apply {
            isFocusable = true
            isClickable = true
            // The listener is detached before isChecked is set, so syncing the switch from state
            // does not reach CheckedChangeListener as if the user had toggled it. It is reattached
            // right after.
            setOnCheckedChangeListener(null)
            isChecked = userInfo.isNewsDigestEnabled
            setOnCheckedChangeListener(CheckedChangeListener(fragment))
        }

        fragment.binding.offersAndPromotionsSwitch.checkBox.apply {
            isFocusable = true
            isClickable = true
            // Same detach, set and reattach order as the news digest switch, for the promotions
            // listener.
            setOnCheckedChangeListener(null)
            isChecked = userInfo.isPromotionsEnabled
            setOnCheckedChangeListener(PromotionCheckedChangeListener(fragment))
        }
    }
}
