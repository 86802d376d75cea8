/*
 * Account screens call the inject overload that matches their type while they attach. Each
 * overload copies objects from AppRoot into the fragment's fields, and most also get the one
 * lazily built view model factory. That factory maps each view model class to a Provider whose
 * lambda reads AppRoot only when it runs. So nothing is fetched from AppRoot until a fragment is
 * injected or asks for a view model. The component itself is a single lazily created instance
 * reached through component.
 */
package injection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.catalog2.TrialEligibilityService
import app.di5.AppRoot
import app.di5.ViewModelFactory
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationFragment
import com.evsanor.pressreader.android.accounts.authorization.fragments.AuthorizationViewModel
import com.evsanor.pressreader.android.accounts.authorization.fragments.EmailConsentFragment
import com.evsanor.pressreader.android.accounts.authorization.fragments.EmailConsentViewModel
import com.evsanor.pressreader.android.accounts.authorization.fragments.PushNotificationsFragment
import com.evsanor.pressreader.android.accounts.registration.fragment.RegistrationFragment
import com.evsanor.pressreader.android.accounts.registration.fragment.RegistrationPresenter
import com.evsanor.pressreader.android.accounts.registration.fragment.RequestAccountInfoFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.EditPersonalInfoFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsViewModel
import com.evsanor.pressreader.android.accounts.settings.fragment.details.GetAuthUrlUseCase
import authorization.LibraryAuthorizer
import com.evsanor.pressreader.android.accounts.settings.fragment.list.AccountSettingsViewModel
import com.evsanor.pressreader.android.accounts.settings.fragment.list.AccountsFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.menu.AccountsMenuFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.menu.AccountsViewModel
import mappers.AccountPmMapper
import javax.inject.Provider
import permissions.PermissionHelperWrapper

/**
 * Fills the injected fields of the account screens from the app's shared objects; the view models
 * come from one factory that builds each on request.
 */
class AccountsComponent private constructor() {

    /**
     * This is a getter, not a stored value: every use calls AppRoot.getInstance() again, so
     * creating the component reads nothing from AppRoot.
     */
    private val root: AppRoot
        get() = AppRoot.getInstance()

    /**
     * The factory is built on the first inject that needs it and is then shared by every fragment
     * this component injects. Because the map holds Providers, only the requested view model's
     * constructor runs.
     */
    private val viewModelFactory: ViewModelProvider.Factory by lazy {
        ViewModelFactory(
            mapOf<Class<out ViewModel>, Provider<ViewModel>>(
                AuthorizationViewModel::class.java to Provider {
                    AuthorizationViewModel(
                        root.analyticsTracker, root.appConfiguration, root.deviceIdentifier,
                        root.serviceManager, root.archive, root.authProvidersManager
                    )
                },
                RegistrationPresenter::class.java to Provider {
                    RegistrationPresenter(
                        root.analyticsTracker, root.appConfiguration, root.deviceIdentifier,
                        root.userSettings, root.serviceManager
                    )
                },
                EmailConsentViewModel::class.java to Provider {
                    EmailConsentViewModel(root.serviceManager, root.analyticsTracker)
                },
                AccountSettingsViewModel::class.java to Provider {
                    // A new TrialEligibilityService is made for each view model, wrapped around
                    // the shared serviceManager.
                    AccountSettingsViewModel(
                        root.serviceReachability, TrialEligibilityService(root.serviceManager),
                        root.analyticsTracker, root.archive, root.authProvidersManager
                    )
                },
                AccountDetailsViewModel::class.java to Provider {
                    // LibraryAuthorizer is built fresh for each view model from the same root
                    // objects it also receives directly.
                    AccountDetailsViewModel(
                        root.archive, root.appConfiguration, root.analyticsTracker, GetAuthUrlUseCase(),
                        root.authProvidersManager, root.hotspotManager,
                        LibraryAuthorizer(root.hotspotManager, root.authProvidersManager, root.serviceManager, root.analyticsTracker)
                    )
                },
                AccountsViewModel::class.java to Provider {
                    AccountsViewModel(
                        AccountPmMapper(), root.userSettings, root.serviceManager, root.getStatusTracker(),
                        root.serviceReachability, root.analyticsTracker
                    )
                },
            )
        )
    }

    /**
     * Every field is assigned here, so the fragment may read them only after this call has run.
     */
    fun inject(fragment: AuthorizationFragment) {
        fragment.viewModelProvider = viewModelFactory
        fragment.userNotification = root.getUserNotification()
        fragment.userSettings = root.userSettings
    }

    fun inject(fragment: RegistrationFragment) {
        fragment.viewModelProvider = viewModelFactory
        fragment.userSettings = root.userSettings
        fragment.appConfiguration = root.appConfiguration
    }

    fun inject(fragment: RequestAccountInfoFragment) {
        // root.analyticsProvider.get() is called on every inject, so each fragment receives
        // whatever that provider yields at that moment.
        fragment.userProfileRepository = root.analyticsProvider.get()
    }

    fun inject(fragment: EditPersonalInfoFragment) {
        fragment.userProfileRepository = root.analyticsProvider.get()
        fragment.viewModelFactory = viewModelFactory
    }

    fun inject(fragment: AccountsFragment) {
        fragment.viewModelProvider = viewModelFactory
    }

    fun inject(fragment: AccountsMenuFragment) {
        fragment.viewModelProvider = viewModelFactory
    }

    fun inject(fragment: AccountDetailsFragment) {
        fragment.viewModelProvider = viewModelFactory
    }

    fun inject(fragment: EmailConsentFragment) {
        fragment.viewModelProvider = viewModelFactory
        fragment.appConfiguration = root.appConfiguration
    }

    fun inject(fragment: PushNotificationsFragment) {
        // Each injection wraps the application context in a new PermissionHelperWrapper.
        fragment.notificationService = PermissionHelperWrapper(root.appContext)
        fragment.appConfiguration = root.appConfiguration
        fragment.userSettings = root.userSettings
    }

    companion object {
        /**
         * JvmStatic lets Java code read component through a static getter. The lazy delegate,
         * synchronized by default, builds the single instance on first read and hands every thread
         * that same one.
         */
        @JvmStatic
        val component: AccountsComponent by lazy { AccountsComponent() }
    }
}
