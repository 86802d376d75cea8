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
 * Every field defaults to false, null or empty, so a default instance shows a signed-out state;
 * lists and maps are never null. Updates replace the whole state through copy.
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
) : ViewState
