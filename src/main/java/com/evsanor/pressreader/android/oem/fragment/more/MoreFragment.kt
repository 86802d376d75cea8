/*
 * Hosts the "More" screen: a menu of account, settings, about, feedback and customer-service
 * entries beside a child router that shows the chosen page, either as a stacked page on phones or
 * in a second pane when the inflated layout contains a master-detail container. Dependencies are
 * injected in onCreateView, and onViewCreated then finds the child router, wires every button,
 * builds either the fixed or the configuration-driven menu, and subscribes to view-model streams.
 * The child router's back stack is the shared state: highlighting, back handling, toolbar hiding
 * and the initial page all read it. Sign-in, profile and account views are refreshed from the
 * current service whenever it or connectivity changes.
 */
package com.evsanor.pressreader.android.oem.fragment.more

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider

import avatar.AvatarPicker
import app.rx.FragmentCallbacks
import common.OnlineViewClickListener
import app.config.AppConfig
import app.config.DisplayUtils
import app.di3.AppInitializer
import app.calrilor.handlers.NewspaperUtils
import host.ActivityHost
import app.fragments.NavigationMenu
import app.more.AboutClickListener
import app.more.AccountClickListener
import more.AvatarClickListener
import app.more.CustomerServiceClickListener
import app.more.DeleteAccountClickListener
import app.more.DismissClickListener
import app.more.FeedbackClickListener
import app.more.FragmentAttachLambda
import app.more.MenuItemClickListener
import app.more.MoreLambda
import app.more.MoreViewModel
import app.more.PageNavigateClickListener
import app.more.RefreshClickListener
import app.more.ServiceReadyLambda
import app.more.SetBackstackLambda
import more.SettingsButtonClickListener
import app.more.SignInButtonUpdater
import app.more.SignOutClickListener
import app.more.ToggleOffClickListener
import app.router.NavigationBarController
import app.downloads.NetworkUtils
import app.conflict.ServiceAction
import app.profile.ProfileRepository
import app.di5.AppRoot
import app.settings.SettingsClickListener
import com.auth0.android.Auth0
import com.auth0.android.authentication.AuthenticationException
import com.auth0.android.callback.Callback
import com.auth0.android.provider.WebAuthProvider
import com.evsanor.pressreader.android.accounts.payment.fragment.CustomerServiceFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.details.AccountDetailsFragment
import com.evsanor.pressreader.android.accounts.settings.fragment.menu.AccountsMenuFragment
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.ixnotor.ui.IxnoTorFragment
import com.evsanor.pressreader.android.fragment.BaseBindingFragment
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.oem.fragment.OemMyLibraryFragment
import com.evsanor.pressreader.android.publications.model.NavBarConfiguration
import com.evsanor.pressreader.android.settings.ui.fragment.SettingsFragment
import com.evsanor.pressreader.android.ui.about.AboutFragment
import com.evsanor.pressreader.android.view.AvatarView
import com.evsanor.theborneopost.android.R

/**
 * Screen controller that also answers account-details and accounts-menu callbacks by showing
 * confirmation dialogs and refreshing its own views; most state below is only valid between
 * onViewCreated and onDestroyView.
 */
class MoreFragment : BaseFragment(), ActivityHost, AccountDetailsFragment.Listener, AccountsMenuFragment.Callbacks {

    /**
     * Set in onCreateView and read lazily by the viewModels delegate, so it must be assigned
     * before viewModel is first touched or access throws UninitializedPropertyAccessException.
     */
    lateinit var viewModelProvider: ViewModelProvider.Factory
    val viewModel: MoreViewModel by viewModels { viewModelProvider }
    val appSettings = AppRoot.getInstance().appConfiguration
    /**
     * Decided in onViewCreated from the inflated layout; false until then, so anything checking it
     * earlier behaves as in single-pane mode.
     */
    private var isInMasterDetailMode = false
    val masterDetail: Boolean
        get() = isInMasterDetailMode
    /**
     * Router found inside the child container in onViewCreated; its back stack decides which page
     * is shown and which menu button is highlighted.
     */
    lateinit var childRouterFragment: RouterFragment
    lateinit var avatarUploadPresenter: AvatarPicker
    private val menuIconRegistry: NavigationMenu = NavigationMenu(pageController)

    lateinit var userProfileRepository: ProfileRepository
    /**
     * Requires the fragment's view to exist: with a null view the cast to ViewGroup throws instead
     * of returning null.
     */
    override fun getAvatarView(): ImageView? {
        val avatarViewContainer =
            view?.findViewById<View>(R.id.profile_photo) as ViewGroup
        return avatarViewContainer.findViewById<View>(R.id.avatar_image) as ImageView
    }

    val currentChildFragment: BaseFragment?
        get() {
            // Result is the top of the child back stack: with backStackSize 3 it reads index 2,
            // and yields null when the stack is empty or the top entry is not a BaseFragment.
            var result: BaseFragment? = null
            if (childRouterFragment.hasChildFragments()) {
                val fragment =
                    childRouterFragment.childFragments[childRouterFragment.backStackSize - 1]
                if (fragment is BaseFragment) {
                    result = fragment
                }
            }

            return result
        }

    override fun handleBack(): Boolean {
        // Back is consumed only when the child router has at least one entry and reports handling
        // it; returning false lets the host apply its own back behaviour.
        var result = false
        if (childRouterFragment.backStackSize >= 1) {
            result = childRouterFragment.handleBack()
        }
        return result
    }

    override fun onLoginRequested() {
        val activity = activity
        val service = NewspaperUtils.getService()
        if (service != null && activity != null) {
            // Asks the user to confirm account deletion; Yes runs DeleteAccountClickListener with
            // this screen, the activity and the service, No runs ToggleOffClickListener. No dialog
            // appears without both an activity and a service.
            val builder = AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert).apply {
                setTitle(R.string.delete_account_confirmation_title)
                setMessage(R.string.delete_account_confirmation_body)
                setPositiveButton(
                    R.string.btn_yes, DeleteAccountClickListener(
                        this@MoreFragment, activity, service
                    )
                )
                setNegativeButton(R.string.btn_no, ToggleOffClickListener(this@MoreFragment))
            }
            builder.show()
        }
    }

    fun logout() {
        // Without an Auth0 client id there is no web session to end, so the method returns before
        // building the Auth0 client.
        if (!appSettings.oemBuildParams.auth0ClientId.isNotEmpty()) {
            return
        }
        // Opens the Auth0 web logout flow using the app's custom scheme so the browser can return
        // to the app.
        WebAuthProvider
            .logout(
                Auth0(
                    appSettings.oemBuildParams.auth0ClientId,
                    appSettings.oemBuildParams.auth0Domain
                )
            )
            .withScheme(requireActivity().getString(R.string.scheme))
            .start(requireActivity(), object : Callback<Void?, AuthenticationException> {
                override fun onSuccess(payload: Void?) {

                }

                override fun onFailure(exception: AuthenticationException) {

                }

            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The avatar picker sees every result first, then the result is passed to the page on top
        // of the child stack, if any.
        avatarUploadPresenter.onActivityResult(requestCode, data)
        currentChildFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Holds all view-model and network subscriptions made in onViewCreated; cleared when the view
     * is destroyed so handlers never touch a dead view.
     */
    val disposables = io.reactivex.disposables.CompositeDisposable()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Injection must happen before viewModel is read below; if the component is null neither
        // field is set and the following viewModel access throws.
        val rootComponent = AppInitializer.instance?.component
        rootComponent?.apply {
            viewModelProvider = viewModelFactoryProvider.get()
            userProfileRepository = analyticsProvider.get()
        }
        // Built after injection because it needs both the repository and the view model's current
        // service.
        avatarUploadPresenter = AvatarPicker(
            this,
            userProfileRepository,
            viewModel.serviceManager.currentService, activity
        )
        return inflater.inflate(R.layout.oem_more, container, false)
    }

    override fun onDestroyView() {
        // clear() rather than dispose() keeps the composite usable, so a recreated view can add
        // new subscriptions to it.
        disposables.clear()
        super.onDestroyView()
    }

    override fun getSelectedService(): Service? {
        return viewModel.serviceManager.currentService
    }

    override fun onServiceSelected(service: Service?) {

    }

    /**
     * An empty child stack is treated as the default Settings page; otherwise the class of the top
     * fragment is used, or null when the top is not a BaseFragment.
     */
    private val currentFragmentName: Class<*>?
        get() = if (childRouterFragment.backStackSize == 0) {
            // Default screen
            SettingsFragment::class.java
        } else {
            // Child is pushed
            val topFragment = childRouterFragment.topBaseFragment
            topFragment?.javaClass
        }

    fun updateButtons(view: View) = updateHighlight(view)
    fun refreshMenu(view: View) = updateHighlight(view)
    /**
     * The container passed in must be a LinearLayout or the cast throws ClassCastException.
     */
    fun updateSelection(selected: View, container: ViewGroup) = highlightSelectedButton(selected, container as LinearLayout)

    private fun updateHighlight(view: View) {
        // AccountDetailsFragment and IxnoTorFragment both light the account button; a null class
        // or any unlisted page falls to the settings button.
        val selected: View = when (currentFragmentName) {
            OemMyLibraryFragment::class.java -> view.findViewById(R.id.tab_my_library)
            AccountDetailsFragment::class.java,
            IxnoTorFragment::class.java -> view.findViewById(R.id.button_account)
            AboutFragment::class.java -> view.findViewById(R.id.button_about)
            CustomerServiceFragment::class.java -> view.findViewById(R.id.button_customer_service)
            else -> view.findViewById(R.id.button_settings)
        }

        // The configurable container is used whenever a navigation-bar configuration exists,
        // matching the container onViewCreated fills with generated items.
        val viewContainer =
            if (NavBarConfiguration.isConfigExists()) view.findViewById<LinearLayout>(R.id.selectable_buttons_configurable)
            else view.findViewById<LinearLayout>(
                R.id.selectable_buttons
            )
        highlightSelectedButton(selected, viewContainer)
    }

    private fun highlightSelectedButton(selected: View, viewContainer: LinearLayout) {
        // Highlighting only applies in two-pane mode, where the menu stays visible next to the
        // selected page.
        if (!isInMasterDetailMode) {
            return
        }

        // Every child of the container is recoloured: the selected one gets the primary colour,
        // all others the secondary colour, which clears any earlier highlight.
        viewContainer.children.forEach { child ->
            val color = if (isInMasterDetailMode) {
                if (child == selected) {
                    child.resources.getColor(R.color.colorPrimary)
                } else {
                    ContextCompat.getColor(child.context, R.color.colorSecondary)
                }
            } else {
                android.graphics.Color.TRANSPARENT
            }
            child.setBackgroundColor(color)
        }
    }

    private fun updateChildToolbars() {
        // In two-pane mode the pages hide their own toolbars: Settings receives a "hideToolbar"
        // argument and account details hides its toolbar binding directly.
        childRouterFragment.childFragments.forEach { fragment ->
            if (fragment is SettingsFragment) {
                val arg = fragment.args
                arg.putBoolean("hideToolbar", isInMasterDetailMode)
                fragment.arguments = arg
            } else if (fragment is AccountDetailsFragment) {
                val binding = fragment.binding
                binding.toolbar.isVisible = !isInMasterDetailMode
            }
        }
    }

    fun updateAccountButton(view: View) {
        // Visibility follows the view model's account-management flag, while clickability, enabled
        // state and opacity follow whether a service exists, e.g. no service gives a visible but
        // disabled button at alpha 0.5.
        val service = getSelectedService()
        val isServiceAvailable = service != null
        val button = view.findViewById<FrameLayout>(R.id.button_account)
        if (button != null) {
            val isAccountManagementAvailable =
                viewModel.isAccountManagementAvailable
            button.visibility = if (isAccountManagementAvailable) View.VISIBLE else View.GONE
            button.isClickable = isServiceAvailable
            button.isEnabled = isServiceAvailable
            button.alpha = if (isServiceAvailable) 1.0f else 0.5f
            button.setOnClickListener(AccountClickListener(this))
        }
    }

    /** Refreshes the account button and the sign-in and profile views, as after a user info change. */
    fun updateAccountViews(view: View) {
        updateAccountButton(view)
        updateSignInButton(view)
    }

    fun updateSignInButton(view: View) {
        val service = viewModel.serviceManager.currentService
        val signIn = view.findViewById<TextView>(R.id.sign_in_button)
        val spinner = view.findViewById<ProgressBar>(R.id.sign_in_progress)
        val profPhoto = view.findViewById<AvatarView>(R.id.profile_photo)

        // When sign-in is disabled for the build or SDK mode forbids it, the button and photo are
        // hidden; nothing here makes them visible again.
        if (appSettings.oemBuildParams.isSignInHidden || appSettings.appMode.isSdkMode && !appSettings.sdkModeOptions.isSignInAllowed) { //oem should not have sign in
            signIn.visibility = View.GONE
            profPhoto.visibility = View.GONE
        }

        // Connectivity is re-read on each call, so the button is enabled and green only while
        // online, grey otherwise.
        signIn.isEnabled = NetworkUtils.isConnected()
        signIn.setTextColor(
            ContextCompat.getColor(
                signIn.context,
                if (NetworkUtils.isConnected()) R.color.pressreader_main_green else R.color.grey_light_9
            )
        )
        updateProfileName(view)

        // A signed-in service turns the button into sign-out with a progress spinner and makes the
        // photo open settings; otherwise the button starts sign-in and the photo is reset.
        if (service?.isSignedIn == true) {
            signIn.setText(R.string.sign_out)
            signIn.setOnClickListener(RefreshClickListener(this, signIn, spinner))
            profPhoto.setUser(service.profileName, service.avatarUrl)
            profPhoto.setOnClickListener(SettingsClickListener(1, this))
        } else {
            signIn.setText(R.string.sing_in)
            signIn.setOnClickListener(PageNavigateClickListener(this))

            profPhoto.clear()
            profPhoto.setOnClickListener(AvatarClickListener())
        }
    }

    private fun updateProfileName(view: View) {
        val service = viewModel.serviceManager.currentService
        val profName = view.findViewById<TextView>(R.id.profile_name)

        // The displayed name falls back in order: full name, then nickname, then user name, each
        // skipped when null or blank; e.g. full name "  " and a null nickname shows the user name.
        if (service?.isSignedIn == true) {
            val displayName = viewModel.serviceManager
                .currentService?.userInfo
                ?.fullName.isNullOrBlank().let {
                    if (it) {
                        viewModel.serviceManager.currentService?.nickname.isNullOrBlank()
                            .let { isNullOrEmpty ->
                                if (isNullOrEmpty) {
                                    viewModel.serviceManager.currentService?.userName
                                } else {
                                    viewModel.serviceManager
                                        .currentService?.nickname
                                }
                            }
                    } else {
                        viewModel.serviceManager
                            .currentService?.userInfo
                            ?.fullName
                    }
                }
            profName.text = displayName
            profName.visibility = View.VISIBLE
        } else {
            // Signed-out or missing services clear the label as well as hiding it, so a stale name
            // cannot reappear.
            profName.text = ""
            profName.visibility = View.GONE
        }
    }

    override fun onCloseRequested() {
        val activity = activity
        val service = getSelectedService()
        if (service != null && activity != null) {
            val builder = AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
            // An activated service is offered "reset activation" instead of "sign out"; the
            // service's name is the message and Yes goes through SignOutClickListener.
            val title =
                if (service.isActivated) getString(R.string.reset_activation) else getString(R.string.sign_out)

            builder.apply {
                setTitle(title)
                setMessage(service.name)
                setPositiveButton(
                    R.string.btn_yes, SignOutClickListener(
                        this@MoreFragment, activity, service
                    )
                )
                setNegativeButton(R.string.btn_no, DismissClickListener(this@MoreFragment))
            }
            builder.show()
        }
    }

    override fun refresh() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Making the root clickable consumes touches on empty areas so they do not reach views
        // underneath this fragment.
        view.isClickable = true
        // Two-pane mode is detected only by the presence of the master_detail view in the inflated
        // layout.
        isInMasterDetailMode = view.findViewById<View>(R.id.master_detail) != null
        // The router must be obtained before anything else here, since the highlight, toolbar and
        // initial-page logic all read it.
        childRouterFragment =
            (view.findViewById<View>(R.id.child_fragment_container) as FragmentContainerView).getFragment()
        // FragmentAttachLambda runs whenever a page is attached to the child router, with this
        // view and this screen.
        childRouterFragment.addBackStackListener(FragmentCallbacks().apply {
            attachedCallback =
                FragmentAttachLambda(
                    view, this@MoreFragment
                )
        })

        // Only an empty two-pane screen gets a default page; on phones the pane area stays empty
        // until a menu item is chosen.
        if (isInMasterDetailMode && !childRouterFragment.hasChildFragments()) {

            setInitialActiveFragment()
        }

        if (childRouterFragment.hasChildFragments()) {
            updateChildToolbars()
        }

        val onlineView = appSettings.oemBuildParams.onlineViewParams
        // The online-view entry appears only when configured for this screen and given a non-empty
        // URL; otherwise it is hidden.
        if (onlineView.location == AppConfig.OnlineViewLocation.More && onlineView.onlineViewUrl.length > 0) {
            view.findViewById<TextView>(R.id.button_online_view_title).text =
                onlineView.onlineViewTitle
            view.findViewById<View>(R.id.button_online_view)
                .setOnClickListener(OnlineViewClickListener(this, 1))
        } else {
            view.findViewById<View>(R.id.button_online_view).visibility = View.GONE
        }

        val currentConfiguration = AppRoot.getInstance().appConfiguration
        // Settings is shown unless SDK mode turns the settings button off, the same condition that
        // makes About the default page in setInitialActiveFragment.
        if (!(currentConfiguration.appMode.isSdkMode && !currentConfiguration.sdkModeOptions.showSettingsButton)) {
            view.findViewById<View>(R.id.button_settings).setOnClickListener(SettingsButtonClickListener(this))
        } else {
            view.findViewById<View>(R.id.button_settings).visibility = View.GONE
        }
        view.findViewById<View>(R.id.button_feedback).setOnClickListener(FeedbackClickListener(view, this))
        view.findViewById<View>(R.id.button_about).setOnClickListener(AboutClickListener(this))

        val customerServiceView = view.findViewById<View>(R.id.button_customer_service)
        with(appSettings.settingsOption) {

            // Customer service is hidden in smart edition and when neither a phone number nor an
            // email is configured; the listener is set regardless.
            if (!appSettings.appMode.isSmartEdition) {
                val phoneNumber = prefFeedbackPhoneNumber
                val email = prefFeedbackEmail
                if (phoneNumber.isNullOrEmpty() && email.isNullOrEmpty()) customerServiceView.visibility = View.GONE
            } else {
                customerServiceView.visibility = View.GONE
            }
        }
        customerServiceView.setOnClickListener(CustomerServiceClickListener(this))

        with(viewModel) {
            // Results are observed on the scheduler given by io.reactivex.android.schedulers.AndroidSchedulers.mainThread() because the handlers touch
            // views.
            val serviceDisposable = services.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(ServiceAction(1, this@MoreFragment, view)::invoke)


            // Each stream below is observed on the main thread and its handler receives the root
            // view; all subscriptions go into disposables for cleanup in onDestroyView.
            val serviceReady = ServiceReadyLambda(view, this@MoreFragment)
            val currentServiceDisposable =
                currentServiceFlow.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe { serviceReady(it as Service) }


            val configureDynamicNavbar =
                configuration.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(MoreLambda(0, this@MoreFragment)::invoke)


            // Connectivity changes run SignInButtonUpdater with this view and screen.
            val networkDisposable = NetworkUtils.subscribe(SignInButtonUpdater(view, this@MoreFragment)::invoke)


            with(disposables) {
                add(serviceDisposable)
                add(currentServiceDisposable)
                add(configureDynamicNavbar)
                add(networkDisposable)
            }

            val selectableButtonsContainer = view.findViewById<LinearLayout>(R.id.selectable_buttons)
            val configurableButtonsContainer = view.findViewById<LinearLayout>(R.id.selectable_buttons_configurable)

            // With a navigation-bar configuration the fixed buttons are removed and menu items are
            // generated from the folded items instead.
            if (NavBarConfiguration.isConfigExists()) {
                selectableButtonsContainer.visibility = View.GONE
                selectableButtonsContainer.removeAllViews()
                configurableButtonsContainer.visibility = View.VISIBLE
                val foldedItems = NavBarConfiguration.foldedItems
                if (foldedItems != null) {
                    // Items are skipped when they have no type or their type name has no entry in
                    // navItems, so the generated menu can be shorter than the configured list.
                    foldedItems.forEachIndexed { index, item ->
                        val displayActionType = item.type
                        if (displayActionType != null) {
                            val action = menuIconRegistry.navItems[displayActionType.name]
                            if (action != null) {
                                // The last configured item gets no divider: with 3 folded items,
                                // indices 0 and 1 show one and index 2 does not, and dividers only
                                // appear in two-pane mode.
                                val isDividerVisible = foldedItems.size - 1 != index
                                val layoutInflater = LayoutInflater.from(activity)
                                val menuItemView = layoutInflater.inflate(R.layout.oem_more_menu_item, configurableButtonsContainer, false)
                                // The generated view takes the action's id so lookups by that id
                                // can find the generated item.
                                menuItemView.id = action.id
                                val iconView = menuItemView.findViewById<ImageView>(R.id.icon)
                                val displayIcon = item.icon
                                    ?.let {
                                        menuIconRegistry.resolveIcon(
                                            menuItemView.context,
                                            it
                                        )
                                    }
                                // A configured icon that resolves overrides the action's default
                                // normal icon.
                                iconView.setImageResource(displayIcon?.normalIcon ?: action.icon.normalIcon)
                                iconView.setColorFilter(
                                    ContextCompat.getColor(
                                        menuItemView.context,
                                        R.color.colorOnSecondary,
                                    )
                                )
                                try {
                                    // Titles may carry a "PR.Android." prefix in front of the string resource name
                                    val resourceName =
                                        item.title?.let {
                                            if (it.startsWith("PR.Android.")) it.substringAfter("PR.Android.") else it
                                        }
                                    // getIdentifier returns 0 for an unknown name, so
                                    // "PR.Android.foo" with no "foo" string leads setText(0) to
                                    // throw NotFoundException and the raw title is shown; a null
                                    // title falls back to the action's own title.
                                    val resourceId =
                                        resourceName?.let {
                                            menuItemView.resources.getIdentifier(
                                                it,
                                                "string",
                                                requireActivity().packageName
                                            )
                                        }
                                    val displayAction = resourceId ?: action.title
                                    menuItemView.findViewById<TextView>(R.id.text).setText(displayAction)
                                } catch (e: Resources.NotFoundException) {
                                    menuItemView.findViewById<TextView>(R.id.text).setText(item.title)
                                }


                                val optionsDivider = menuItemView.findViewById<View>(R.id.divider)
                                optionsDivider.visibility =
                                    if (isDividerVisible && isInMasterDetailMode) View.VISIBLE else View.GONE
                                menuItemView.setOnClickListener(
                                    MenuItemClickListener(
                                        action,
                                        this@MoreFragment,
                                        item,
                                        view,
                                        menuItemView
                                    )
                                )
                                configurableButtonsContainer.addView(menuItemView)
                            }
                        }
                    }
                }
                // Highlight is applied after the generated items exist, because they now form the
                // container that highlightSelectedButton walks.
                updateHighlight(view)
            } else {
                selectableButtonsContainer.visibility = View.VISIBLE
                configurableButtonsContainer.visibility = View.GONE
                configurableButtonsContainer.removeAllViews()
                // The fixed layout's dividers are shown only in two-pane mode.
                val opts = listOf<View>(
                    view.findViewById(R.id.divider),
                    view.findViewById(R.id.divider1),
                    view.findViewById(R.id.divider3),
                    view.findViewById(R.id.divider4),
                    view.findViewById(R.id.divider5)
                )
                opts.forEach { divider ->
                    divider.isVisible = isInMasterDetailMode
                }
            }

            // Initial states are applied once here; the subscriptions above refresh them on later
            // changes.
            updateSignInButton(view)
            updateAccountButton(view)
            updateHighlight(view)
        }
    }


    private fun setInitialActiveFragment() {
        val currentFragment = currentChildFragment
        // About becomes the default page when SDK mode hides settings; otherwise Settings is.
        val selectedFragmentClass =
            if (AppRoot.getInstance().appConfiguration.appMode.isSdkMode && !AppRoot.getInstance().appConfiguration.sdkModeOptions.showSettingsButton) {
                AboutFragment::class.java
            } else {
                SettingsFragment::class.java
            }

        // The current top page is reused when it is already the default class; otherwise a new
        // instance is created through its no-argument constructor, and Settings is told whether to
        // hide its toolbar.
        val fragmentToReset: BaseFragment =
            if (currentFragment != null && selectedFragmentClass == currentFragment.javaClass) {
                currentFragment
            } else {
                (selectedFragmentClass.newInstance() as BaseBindingFragment<*>).also {
                    if (it is SettingsFragment) {
                        val arg = it.args
                        arg.putBoolean("hideToolbar", isInMasterDetailMode)
                        it.arguments = arg
                    }
                }
            }

        // A stack of at most one entry, no top page, or a top page already of the default class is
        // simply reset to the default page.
        if (
            childRouterFragment.backStackSize <= 1 ||
            currentFragment == null ||
            currentFragment.javaClass ==
            (if (AppRoot.getInstance().appConfiguration.appMode.isSdkMode && !AppRoot.getInstance().appConfiguration.sdkModeOptions.showSettingsButton) AboutFragment::class.java else SettingsFragment::class.java)
        ) {
            childRouterFragment.resetTo(fragmentToReset)
        } else {
            // Otherwise the stack is rebuilt with the default page at the bottom and the other
            // pages kept: [AccountDetails, About] becomes [Settings, About] when Settings is the
            // default.
            val newBackStack = mutableListOf<BaseFragment>().apply {
                addAll(childRouterFragment.childFragments.map { it as BaseFragment })
                this[0] = fragmentToReset
            }

            val transaction =
                childRouterFragment.childFragmentManager.beginTransaction()
            // All pages are added in one transaction, each under its own instance id in the back
            // stack, so the order survives and commits atomically.
            newBackStack.forEach {
                SetBackstackLambda(transaction)
                transaction.add(childRouterFragment.containerId, it)
                transaction.addToBackStack(it.instanceId)
            }
            transaction.commit()
        }
    }

    override fun onNavigateUp() {
        // On tablets up-navigation does nothing here, since the menu and page are shown side by
        // side.
        if (!DisplayUtils.isTablet()) {
            childRouterFragment.popBackStack2()
        }
    }

    override fun onResume() {
        super.onResume()
        // Marks the More tab as active in the navigation bar each time the screen returns.
        navController.setActiveButton(
            this,
            NavigationBarController.NavigationButton.MORE
        )
        // Toolbar flags are reapplied to the current children, including pages pushed since the
        // view was created.
        if (childRouterFragment.hasChildFragments()) {
            updateChildToolbars()
        }
    }

    override fun isAvailable(): Boolean {
        // Reports unavailable whenever the two-pane layout is in use.
        return !isInMasterDetailMode
    }

    companion object {
        const val DEFAULT_VALUE = 0
        /**
         * Shows exactly one of the two views: otherView when showOther is true, view otherwise.
         */
        fun toggleViews(view: View, otherView: View, showOther: Boolean) {
            if (showOther) {
                view.visibility = View.GONE
                otherView.visibility = View.VISIBLE
            } else {
                otherView.visibility = View.GONE
                view.visibility = View.VISIBLE
            }
        }
    }
}
