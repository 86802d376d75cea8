package app.fragments

import android.os.Bundle

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment

import app.account.AuthProvidersManager
import app.article2.Article
import app.config.AppConfig
import app.navigation.FragmentFactory
import kotlin.Pair as Pair2
import common.UnsupportedFeatureException
import androidx.core.os.bundleOf

import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.accounts.authorization.fragments.EmailConsentFragment
import com.evsanor.pressreader.android.accounts.authorization.fragments.GeofencingPermissionFragment
import com.evsanor.pressreader.android.accounts.authorization.fragments.PushNotificationsFragment
import com.evsanor.pressreader.android.accounts.registration.fragment.RegistrationFragment
import com.evsanor.pressreader.android.accounts.registration.fragment.RequestAccountInfoFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.ChangePasswordFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.EditPersonalInfoFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.list.AccountsFragment
import com.evsanor.pressreader.android.banners.onboardingfinished.OnBoardingFinishedDialog
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.core.hotzone.ui.HotspotWelcomeFragment
import com.evsanor.pressreader.android.fragment.BaseDialogFragment
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.cyvevan.fragment.CyveVanFragment
import com.evsanor.pressreader.android.oem.authentication.Auth0Fragment
import com.evsanor.pressreader.android.oem.authentication.GigyaFragment
import com.evsanor.pressreader.android.oem.authentication.PianoAuthFragment
import com.evsanor.pressreader.android.oem.authentication.socialsignin.SocialSignInFragment
import com.evsanor.pressreader.android.oem.channels.fragment.ChannelsFragment
import com.evsanor.pressreader.android.oem.collections.view.CollectionsFragment
import com.evsanor.pressreader.android.oem.fragment.OemMyLibraryFragment
import com.evsanor.pressreader.android.oem.fragment.OemMyLibrarySeeAllFragment
import com.evsanor.pressreader.android.oem.fragment.OemTrialAccessFragment
import com.evsanor.pressreader.android.oem.fragment.webVideo.WebVideoFragment
import com.evsanor.pressreader.android.oem.home.fragment.OemHomeFragment
import com.evsanor.pressreader.android.oem.home.fragment.OemMultipleRssHomeFragment
import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment
import com.evsanor.pressreader.android.oem.paymentoptions.fragment.BundlePaymentOptionsFragment
import com.evsanor.pressreader.android.oem.paymentoptions.fragment.OemPaymentOptionsFragment
import com.evsanor.pressreader.android.onboarding.OnboardingIntroFragment
import com.evsanor.pressreader.android.paymentflow.PremiumConfirmationFragment
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment
import com.evsanor.pressreader.android.publications.fragment.PublicationsFragment
import com.evsanor.pressreader.android.publications.fragment.PublicationsHubFragment
import com.evsanor.pressreader.android.publications.fragment.PublicationsListFragment
import com.evsanor.pressreader.android.publications.fragment.SearchFragment
import com.evsanor.pressreader.android.publications.ui.search.PublicationsSearchFragment
import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment
import com.evsanor.pressreader.android.reading.nativeflow.comments.ui.CommentsThreadDialogFragment
import com.evsanor.pressreader.android.ui.NewOrderFragment
import com.evsanor.pressreader.android.ui.about.AboutFragment

/**
 * Implements FragmentFactory for this build by choosing concrete fragments from the flags in
 * AppConfig and, for sign-in screens, from AuthProvidersManager. Several factory methods throw
 * UnsupportedFeatureException instead of returning a fragment, so callers must not reach those
 * screens or must handle the exception. Most other methods create a fresh fragment and attach the
 * caller's Bundle unchanged as its arguments, which may be null.
 */
class OemFragmentFactory(private val appConfiguration: AppConfig, private val clientConfigRepository: AuthProvidersManager) : FragmentFactory {
    /**
     * Never returns: any call throws UnsupportedFeatureException with the given message.
     */
    override fun createSplashFragment(): BaseFragment = throw UnsupportedFeatureException("Puzzles not supported in oem", 0)

    override fun createHomeFragment(extras: Bundle?): BaseFragment {
        // Hamburger type holds only when newsFeedApi is None. For example, with newsFeedApi None
        // and singleTitleMode true, the first branch wins. With newsFeedApi None, singleTitleMode
        // false and usePublicationsForHome true, the second branch wins. Any other combination
        // falls through to homeLayoutMode.
        val isHamburgerType = appConfiguration.oemBuildParams.newsFeedApi == AppConfig.NewsFeedApi.None
        return if (isHamburgerType && appConfiguration.oemBuildParams.singleTitleMode) {
            PublicationDetailsFragment()
                .apply {
                    // Caller extras take precedence over the default. When extras is non-null, no
                    // IS_HOME entry is added here, so the fragment receives whatever the caller
                    // supplied.
                    arguments = extras
                        ?: bundleOf(
                            Pair2("IS_HOME", true)
                        )
                }
        } else if (isHamburgerType && !appConfiguration.oemBuildParams.singleTitleMode && appConfiguration.oemBuildParams.usePublicationsForHome) {
            // This branch ignores extras entirely and always marks the hub as home.
            PublicationsHubFragment().apply {
                arguments = bundleOf(
                    Pair2("IS_HOME", true)
                )
            }
        } else
            when (appConfiguration.oemBuildParams.homeLayoutMode) {
                // All three MULTIPLE_RSS modes share OemMultipleRssHomeFragment. Every other
                // layout mode gets OemHomeFragment. Both receive extras as is, including null.
                AppConfig.HomeLayoutMode.MULTIPLE_RSS,
                AppConfig.HomeLayoutMode.MULTIPLE_RSS_ONLY_HAMBURGER,
                AppConfig.HomeLayoutMode.MULTIPLE_RSS_ONLY_TABS -> OemMultipleRssHomeFragment().apply {
                    arguments = extras
                }
                else -> OemHomeFragment().apply {
                    arguments = extras
                }
            }
    }

    /**
     * Passes the caller's bundle straight through as the fragment arguments.
     */
    override fun createMyLibraryFragment(extra: Bundle?): OemMyLibraryFragment =
        OemMyLibraryFragment().apply { arguments = extra }

    override fun createMyLibrarySeeAllFragment(extra: Bundle?): OemMyLibrarySeeAllFragment =
        OemMyLibrarySeeAllFragment().apply { arguments = extra }

    override fun createInfoDialog(arguments: Bundle?): BaseDialogFragment {
        // Inside apply, the parameter named arguments shadows the fragment property. The explicit
        // this is therefore what assigns the property rather than the parameter. The
        // bundlesSupported flag alone decides between the two payment option fragments.
        return if (appConfiguration.oemBuildParams.bundlesSupported) BundlePaymentOptionsFragment().apply {
            this.arguments = arguments
        } else OemPaymentOptionsFragment().apply {
            this.arguments = arguments
        }
    }

    override fun createAboutFragment(): AboutFragment = AboutFragment()

    /**
     * Throws on every call, like the other unsupported factory methods below.
     */
    override fun createDefaultFragment(): BaseFragment =
        throw UnsupportedFeatureException("Auto translation not supported in oem.", 0)

    override fun createEmptyFragment(): BaseFragment =
        throw UnsupportedFeatureException("Books not supported in oem.", 0)

    override fun createRootFragment(): Fragment =
        throw UnsupportedFeatureException("BooksFragment not supported in oem.", 0)

    override fun createFallbackFragment(): BaseFragment =
        throw UnsupportedFeatureException("Books not supported in oem.", 0)

    override fun createMainFragment(): BaseFragment =
        throw UnsupportedFeatureException("Books not supported in oem.", 0)

    override fun createPublicationsListFragment(
        filter: NewspaperFilter,
        haveIssues: Boolean,
        onlyTitles: Boolean,
        showPopupOnMissingContent: Boolean
    ): PublicationsListFragment {
        // bundleOf picks the Bundle put method from each value's runtime type and throws
        // IllegalArgumentException for unsupported types. The fragment must read these values back
        // under the same four key strings.
        return PublicationsListFragment().apply {
            arguments = bundleOf(
                Pair2("filter", filter),
                Pair2("haveIssues", haveIssues),
                Pair2("onlyTitles", onlyTitles),
                Pair2("showPopupOnMissingContent", showPopupOnMissingContent)
            )
        }
    }

    /**
     * Creates the details fragment with extras as given. Unlike the home and section paths, it
     * adds no IS_HOME entry.
     */
    override fun createPublicationDetailsFragment(extras: Bundle?) = PublicationDetailsFragment().apply { arguments = extras }

    override fun createSectionFragment(extras: Bundle?): BaseFragment =
        when {
            // The catalog check comes first, so a hidden catalog sends even single title builds
            // through createHomeFragment. There the same extras may end up with IS_HOME true.
            !appConfiguration.isCatalogVisible() -> createHomeFragment(extras)
            // In single title mode the section shows the title's details, not as home
            appConfiguration.oemBuildParams.singleTitleMode -> PublicationDetailsFragment().apply {
                // Extras are dropped in this branch, and the fragment only learns that it is not
                // the home screen.
                arguments = bundleOf(
                    Pair2("IS_HOME", false)
                )
            }
            else -> PublicationsFragment().apply { arguments = extras }
        }

    override fun createChannelsFragment(args: Bundle?) = ChannelsFragment().apply { arguments = args }

    override fun createTrialAccessFragment(bundle: Bundle?) = OemTrialAccessFragment().apply { arguments = bundle }

    override fun createPremiumConfirmationFragment(bundle: Bundle?): PremiumConfirmationFragment =
        PremiumConfirmationFragment().apply { arguments = bundle }

    override fun createGeofencingPermissionFragment(): GeofencingPermissionFragment =
        GeofencingPermissionFragment()

    override fun createPushNotificationsFragment(): PushNotificationsFragment =
        PushNotificationsFragment()

    override fun createEmailConsentFragment(): EmailConsentFragment =
        EmailConsentFragment()

    override fun createEditPersonalInfoFragment(bundle: Bundle?): EditPersonalInfoFragment =
        EditPersonalInfoFragment().apply { arguments = bundle }

    override fun createChangePasswordFragment(): ChangePasswordFragment = ChangePasswordFragment()

    override fun createRequestAccountInfoFragment(): RequestAccountInfoFragment =
        RequestAccountInfoFragment().apply {
            arguments = null
        }

    override fun createAlertDialog(bundle: Bundle?): BaseDialogFragment {
        // The first matching branch wins, so the order sets provider priority. For example, with
        // social sign-in enabled but hasSingleSignInProvider false, an empty auth0ClientId and
        // Piano enabled, PianoAuthFragment is returned. AuthorizationFragment is used only when no
        // provider condition holds.
        return when {
            // Social sign-in needs both the feature flag and a single provider reported by
            // AuthProvidersManager; either alone is not enough.
            appConfiguration.featureFlags.isSocialSigninEnabled && clientConfigRepository.hasSingleSignInProvider -> {
                SocialSignInFragment().apply {
                    arguments = bundle
                }
            }
            // Any non-empty client id selects Auth0Fragment ahead of the Piano and Gigya flags.
            appConfiguration.oemBuildParams.auth0ClientId.isNotEmpty() -> {
                Auth0Fragment().apply {
                    arguments = bundle
                }
            }
            appConfiguration.featureFlags.isPianoSigninEnabled -> {
                PianoAuthFragment().apply {
                    arguments = bundle
                }
            }
            appConfiguration.featureFlags.isGigyaEnabled -> {
                GigyaFragment().apply {
                    arguments = bundle
                }
            }
            else -> {
                AuthorizationFragment().apply {
                    arguments = bundle
                }
            }
        }
    }

    override fun createPromptDialog(bundle: Bundle?): BaseDialogFragment {
        // Uses the same provider chain as createAlertDialog, but registrationEnabled is checked
        // first and overrides every sign-in provider. The fallback is RegistrationFragment instead
        // of AuthorizationFragment. With no flags set, the prompt and alert dialogs therefore show
        // different fragments.
        return when {
            appConfiguration.appBuild.registrationEnabled -> {
                RegistrationFragment().apply {
                    arguments = bundle
                }
            }
            appConfiguration.featureFlags.isSocialSigninEnabled && clientConfigRepository.hasSingleSignInProvider -> {
                SocialSignInFragment().apply {
                    arguments = bundle
                }
            }
            appConfiguration.oemBuildParams.auth0ClientId.isNotEmpty() -> {
                Auth0Fragment().apply {
                    arguments = bundle
                }
            }
            appConfiguration.featureFlags.isPianoSigninEnabled -> {
                PianoAuthFragment().apply {
                    arguments = bundle
                }
            }
            appConfiguration.featureFlags.isGigyaEnabled -> {
                GigyaFragment().apply {
                    arguments = bundle
                }
            }
            else -> {
                RegistrationFragment().apply {
                    arguments = bundle
                }
            }
        }
    }

    override fun createPublicationsSearchFragment(
        newspaperFilter: NewspaperFilter,
        readerSearch: Boolean
    ): PublicationsSearchFragment = PublicationsSearchFragment().apply {
        // putParcelable only compiles if NewspaperFilter is Parcelable, so the filter travels as a
        // Parcelable under "filter".
        arguments = Bundle().apply {
            putParcelable("filter", newspaperFilter)
            // The readerSearch value is stored under the key "onlyTitles", the same key
            // createPublicationsListFragment uses for its own flag.
            putBoolean("onlyTitles", readerSearch)
        }
    }

    override fun createSearchFragment(extras: Bundle?): SearchFragment = SearchFragment().apply { arguments = extras }

    /**
     * Never returns a dialog; it always throws UnsupportedFeatureException.
     */
    override fun createDialogFragment(): DialogFragment = throw UnsupportedFeatureException("Hotspot map not supported", 0)

    override fun createCyveVanFragment(extras: Bundle?): CyveVanFragment = CyveVanFragment().apply { arguments = extras }

    override fun createAccountsFragment(serviceId: Long?): AccountsFragment =
        AccountsFragment().apply { arguments = bundleOf(Pair2("service_id", serviceId)) }

    override fun createCollectionsFragment(args: Bundle?): CollectionsFragment =
        CollectionsFragment().apply { arguments = args }

    override fun createOnBoardingFinishedDialog(bannerScreen: String): OnBoardingFinishedDialog =
        OnBoardingFinishedDialog()

    override fun createHotspotWelcomeFragment(useAsExpired: Boolean): HotspotWelcomeFragment =
        HotspotWelcomeFragment().apply {
            // Stores the flag under "use_as_expired" and always creates a bundle, even when the
            // flag is false.
            arguments = bundleOf(Pair2("use_as_expired", useAsExpired))
        }

    override fun createNewOrderFragment(bundle: Bundle?): NewOrderFragment =
        NewOrderFragment().apply { arguments = bundle }

    override fun createCommentsThreadDialogFragment(
            article: Article,
            reaction: String?,
            isNewspaperMode: Boolean
    ): CommentsThreadDialogFragment =
            CommentsThreadDialogFragment().apply {
                // The reaction may be null and is stored as a null value under "comment". Only the
                // reaction and the newspaper mode flag go into the arguments bundle.
                arguments = bundleOf(
                        Pair2("comment", reaction),
                        Pair2("newspaper_mode", isNewspaperMode))
                // The article is handed over through a property on this instance rather than
                // through the arguments bundle.
                this.article = article
            }

    override fun createOnboardingIntroFragment(extras: Bundle?): OnboardingIntroFragment =
        OnboardingIntroFragment().apply { arguments = extras }

    override fun createOemOnboardingFragment(extras: Bundle?): OemOnboardingFragment =
        OemOnboardingFragment().apply { arguments = extras }

    override fun createRadioFragment(extras: Bundle?): RadioFragment = RadioFragment().apply { arguments = extras }

    /**
     * The article may be null. No arguments bundle is set, so the property is the only input given
     * to the fragment.
     */
    override fun createWebVideoFragment(article: Article?): WebVideoFragment =
        WebVideoFragment().apply { this.article = article }
}
