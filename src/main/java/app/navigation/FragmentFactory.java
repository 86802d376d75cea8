/*
 * Declares one factory method per screen or dialog, so callers obtain fragments through an
 * implementation instead of constructing the classes themselves. Most methods take a Bundle of
 * arguments or a few typed values and return the concrete fragment type, while some return only
 * BaseFragment, Fragment, BaseDialogFragment or DialogFragment, leaving the concrete class to the
 * implementation. The only method with a body is newInstance, which forwards to
 * createDefaultFragment; an implementing class must provide every other method.
 */
package app.navigation;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.evsanor.pressreader.android.accounts.authorization.fragments.EmailConsentFragment;
import com.evsanor.pressreader.android.accounts.authorization.fragments.GeofencingPermissionFragment;
import com.evsanor.pressreader.android.accounts.authorization.fragments.PushNotificationsFragment;
import com.evsanor.pressreader.android.accounts.registration.fragment.RequestAccountInfoFragment;
import com.evsanor.pressreader.android.accounts.settings.fragment.ChangePasswordFragment;
import com.evsanor.pressreader.android.accounts.settings.fragment.EditPersonalInfoFragment;
import com.evsanor.pressreader.android.accounts.settings.fragment.list.AccountsFragment;
import com.evsanor.pressreader.android.banners.onboardingfinished.OnBoardingFinishedDialog;
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter;
import com.evsanor.pressreader.android.core.hotzone.ui.HotspotWelcomeFragment;
import com.evsanor.pressreader.android.fragment.BaseDialogFragment;
import com.evsanor.pressreader.android.fragment.BaseFragment;
import com.evsanor.pressreader.android.cyvevan.fragment.CyveVanFragment;
import com.evsanor.pressreader.android.oem.channels.fragment.ChannelsFragment;
import com.evsanor.pressreader.android.oem.collections.view.CollectionsFragment;
import com.evsanor.pressreader.android.oem.fragment.OemMyLibraryFragment;
import com.evsanor.pressreader.android.oem.fragment.OemMyLibrarySeeAllFragment;
import com.evsanor.pressreader.android.oem.fragment.OemTrialAccessFragment;
import com.evsanor.pressreader.android.oem.fragment.webVideo.WebVideoFragment;
import com.evsanor.pressreader.android.oem.onboarding.fragment.OemOnboardingFragment;
import com.evsanor.pressreader.android.onboarding.OnboardingIntroFragment;
import com.evsanor.pressreader.android.paymentflow.PremiumConfirmationFragment;
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment;
import com.evsanor.pressreader.android.publications.fragment.PublicationsListFragment;
import com.evsanor.pressreader.android.publications.fragment.SearchFragment;
import com.evsanor.pressreader.android.publications.ui.search.PublicationsSearchFragment;
import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment;
import com.evsanor.pressreader.android.reading.nativeflow.comments.ui.CommentsThreadDialogFragment;
import com.evsanor.pressreader.android.ui.NewOrderFragment;
import com.evsanor.pressreader.android.ui.about.AboutFragment;

import app.article2.Article;

/**
 * Creates the app's fragments and dialogs.
 */
public interface FragmentFactory {
    // Splash/main
    BaseFragment createSplashFragment();

    /**
     * Typed as plain Fragment rather than BaseFragment, so callers can rely only on the androidx
     * Fragment API for the root screen.
     */
    Fragment createRootFragment();

    BaseFragment createMainFragment();

    // Onboarding
    OnboardingIntroFragment createOnboardingIntroFragment(Bundle args);

    /**
     * Takes a Bundle like the onboarding intro; the keys inside it are settled between callers and
     * the fragment, not by this interface.
     */
    OemOnboardingFragment createOemOnboardingFragment(Bundle args);

    // hotspot
    HotspotWelcomeFragment createHotspotWelcomeFragment(boolean useAsExpired);

    CyveVanFragment createCyveVanFragment(Bundle args);

    // Catalog
    PublicationsListFragment createPublicationsListFragment(NewspaperFilter filter, boolean isTablet, boolean isAddToFilter, boolean loadRawPages);

    /**
     * Details receive their publication through args, unlike the list above, which takes a
     * NewspaperFilter and flags directly.
     */
    PublicationDetailsFragment createPublicationDetailsFragment(Bundle args);

    // account/settings
    RequestAccountInfoFragment createRequestAccountInfoFragment();

    /**
     * The id is a boxed Long, so callers can pass null; what null means is left to the
     * implementation.
     */
    AccountsFragment createAccountsFragment(Long catalogId);

    // other
    RadioFragment createRadioFragment(Bundle args);

    AboutFragment createAboutFragment();

    /**
     * Returns a screen typed only as BaseFragment and built without arguments.
     */
    BaseFragment createEmptyFragment();

    PremiumConfirmationFragment createPremiumConfirmationFragment(Bundle args);

    ChannelsFragment createChannelsFragment(Bundle args);

    CollectionsFragment createCollectionsFragment(Bundle args);

    SearchFragment createSearchFragment(Bundle args);

    /**
     * The filter and allowConfig are passed as typed values rather than packed into a Bundle.
     */
    PublicationsSearchFragment createPublicationsSearchFragment(NewspaperFilter filter, boolean allowConfig);

    ChangePasswordFragment createChangePasswordFragment();

    EditPersonalInfoFragment createEditPersonalInfoFragment(Bundle args);

    /**
     * Both library screens are returned as their OEM classes and take their settings through args.
     */
    OemMyLibraryFragment createMyLibraryFragment(Bundle args);

    OemMyLibrarySeeAllFragment createMyLibrarySeeAllFragment(Bundle args);

    /**
     * Takes the Article itself rather than a Bundle, so the caller hands the object over directly.
     */
    WebVideoFragment createWebVideoFragment(Article article);
    OemTrialAccessFragment createTrialAccessFragment(Bundle args);

    // Authorization
    PushNotificationsFragment createPushNotificationsFragment();

    EmailConsentFragment createEmailConsentFragment();

    GeofencingPermissionFragment createGeofencingPermissionFragment();

    BaseFragment createHomeFragment(Bundle args);

    /**
     * The thumbnail URL and marker flag reach the comments dialog together with the article, and
     * the concrete dialog type is returned.
     */
    CommentsThreadDialogFragment createCommentsThreadDialogFragment(Article article, String thumbnailUrl, boolean isMarkerThread);

    BaseFragment createFallbackFragment();
    NewOrderFragment createNewOrderFragment(Bundle args);

    BaseFragment createSectionFragment(Bundle args);

    /**
     * The prompt, alert and info creators share the BaseDialogFragment return type and differ only
     * in which dialog the implementation builds from args.
     */
    BaseDialogFragment createPromptDialog(Bundle args);

    BaseDialogFragment createAlertDialog(Bundle args);

    BaseDialogFragment createInfoDialog(Bundle args);

    /**
     * Takes the deep-link source as a string instead of a Bundle.
     */
    OnBoardingFinishedDialog createOnBoardingFinishedDialog(String deepLinkSource);

    /**
     * newInstance forwards here, so an implementation of this method decides what both entry
     * points return.
     */
    BaseFragment createDefaultFragment();

    /** A new default screen (the catalog's router event opens it). */
    default BaseFragment newInstance() {
        // Forwards without adding arguments, so implementations need only provide
        // createDefaultFragment.
        return createDefaultFragment();
    }

    /**
     * Returns a bare DialogFragment, unlike the other dialog creators, which return
     * BaseDialogFragment or a concrete dialog type.
     */
    DialogFragment createDialogFragment();
}
