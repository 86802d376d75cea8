/*
 * Holds the immutable view state of the account details screen. It has visibility flags for each
 * block, plus the service, subscription, user, avatar, bundles and linked social providers. The
 * state is changed by copy(), as UserInfoUpdater does. The read-only properties at the end give
 * each field a second name under which it is read.
 */
package accounts.details.handlers

import app.auth2.AuthDialogContract
import app.auth2.ProviderInfo
import app.downloads.SubscriptionInfo
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.model.UserInfo
import ni.ViewState
import purchases.PurchaseInfo
import app.catalog2.SubscriptionApi

/**
 * Every field has a default, so AccountState() has all flags false, null objects, empty lists and
 * an empty map.
 */
data class AccountState(
	val needShowAvatar: Boolean = false,
	val service: Service? = null,
	val needShowToolbar: Boolean = false,
	val isUserSignedIn: Boolean = false,
	val isDeleteAccountAvailable: Boolean = false,
	val isChangePasswordEnabled: Boolean = false,
	val isSingleTitleMode: Boolean = false,
	val isServiceReachable: Boolean = false,
	val isServiceOptOut: Boolean = false,
	val needShowSubscription: Boolean = false,
	val isEmailBlockVisible: Boolean = false,
	val isNewsDigestVisible: Boolean = false,
	val isOffersAndPromotionsVisible: Boolean = false,
	val subscriptionStatus: SubscriptionInfo? = null,
	val isCreditValid: Boolean = false,
	val passwordRecoveryUrl: String? = null,
	val userAvatarUrl: String? = null,
	val userInfo: UserInfo? = null,
	val userBundleProducts: List<PurchaseInfo> = emptyList(),
	val socialSignInProviders: List<AuthDialogContract> = emptyList(),
	val linkedSocialProfiles: Map<String, ProviderInfo> = emptyMap(),
	val libraryProfile: SubscriptionApi.ExternalAccount? = null,
	/** Set when offline mode was just turned on, so the screen starts over. */
	val shouldReset: Boolean = false
) : ViewState {
	/*
	 * The names the details screen renders by (AccountStateRenderer). AccountDetailsFragment seeds
	 * the first thirteen fields by position (avatar, service, its hide_toolbar argument, a known
	 * not anonymous service, offline offered, ..., password editing, ..., editable three times).
	 */
	val showAvatar: Boolean get() = needShowAvatar
	/**
	 * Each alias reads one fixed backing field, whose name can differ from its own; here it reads
	 * needShowToolbar. Change an alias only together with the code that reads it and the code that
	 * fills its field.
	 */
	val isToolbarHidden: Boolean get() = needShowToolbar
	val isSignedIn: Boolean get() = isUserSignedIn
	/**
	 * showOffline is backed by isDeleteAccountAvailable. showDeleteAccount, on the next line, is
	 * backed by isChangePasswordEnabled.
	 */
	val showOffline: Boolean get() = isDeleteAccountAvailable
	val showDeleteAccount: Boolean get() = isChangePasswordEnabled
	/**
	 * isIxnotorHidden reads isSingleTitleMode, and isIxnotorDisabled reads isServiceOptOut.
	 */
	val isIxnotorHidden: Boolean get() = isSingleTitleMode
	/**
	 * showPasswordBlock follows isServiceReachable, not isChangePasswordEnabled.
	 */
	val showPasswordBlock: Boolean get() = isServiceReachable
	val isIxnotorDisabled: Boolean get() = isServiceOptOut
	val showSubscription: Boolean get() = needShowSubscription
	val showEmailConsent: Boolean get() = isEmailBlockVisible
	val showNewsDigest: Boolean get() = isNewsDigestVisible
	val showOffersAndPromotions: Boolean get() = isOffersAndPromotionsVisible
	val showCredits: Boolean get() = isCreditValid
	/**
	 * The aliases from here on only rename their fields and return the same nullable values, lists
	 * and map.
	 */
	val subscription: SubscriptionInfo? get() = subscriptionStatus
	val avatarUrl: String? get() = userAvatarUrl
	val bundles: List<PurchaseInfo> get() = userBundleProducts
	val socialAccounts: List<AuthDialogContract> get() = socialSignInProviders
	val socialProviders: Map<String, ProviderInfo> get() = linkedSocialProfiles
}
