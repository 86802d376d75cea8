/*
 * Builds the navigation tabs for a RouterFragment and reports whether a bar should exist at all.
 * attachTo takes one of two paths. When NavBarConfiguration reports a configuration, its items
 * drive the tabs, each matched by type name to a NavigationMenu entry that supplies the id, button
 * name, default title and icons. Otherwise a fixed tab set is chosen from app mode, SDK options
 * and catalog visibility. Every click handler reaches the AppNavigator through the public
 * navigation property, so that one navigator is shared by this class, NavigationMenu and all tab
 * listeners.
 */
package app.fragments

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.config.AppConfig
import app.router.NavigationBarController
import app.router.NavigationBarController.NavigationButton as ButtonName
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.publications.model.NavBarConfiguration
import com.evsanor.theborneopost.android.R

open class NavBarBuilder(private val appConfiguration: AppConfig, val navigation: AppNavigator) : NavigationBarController() {

    /**
     * The tab titles object given to the base class through buttonNames; every read returns this
     * same instance.
     */
    private val navBarState = TabTitleProvider()
    /**
     * Built from the navigator; it supplies the configurable tab entries, keyed by nav type name,
     * and the icon lookup for configured items.
     */
    private val tabStyleProvider = NavigationMenu(navigation)

    override val buttonNames: TabTitleProvider get() = navBarState

    /**
     * Outside SDK mode this is always true. In SDK mode it is false only when all six show flags
     * are off; for example, only showCatalogButton on gives true. The fixed tab set in attachTo,
     * however, decides the catalog tab from isCatalogVisible().
     */
    final override val isEnabled: Boolean
        get() {
            if (appConfiguration.appMode.isSdkMode) {
                appConfiguration.sdkModeOptions.run {
                    if (!showExitButton &&
                            !showHomeFeedButton && !showCatalogButton && !showMyLibraryButton &&
                            !showSettingsButton && !showAccountsButton) {

                        return false
                    }
                }
            }

            return true
        }

    override fun attachTo(fragment: RouterFragment, context: Context, navigationBar: ViewGroup) {
        if (NavBarConfiguration.isConfigExists()) {
            NavBarConfiguration.navBarItems?.forEach {menuItem ->
                val navButtonType = menuItem.type ?: return@forEach
                val navigationMenuItem = tabStyleProvider.navItems[navButtonType.name] ?: return@forEach
                val navButton = navigationMenuItem.navButtonName ?: return@forEach

                // getIdentifier returns 0 for an unknown resource name, and then the default
                // title is used.
                val title = menuItem.title?.let {menuTitle ->
                    // Configured titles may carry the "PR.Android." prefix of the string resource name
                    val resourceName = if (menuTitle.startsWith("PR.Android.")) menuTitle.substringAfter("PR.Android.", menuTitle) else menuTitle
                    // For example, "PR.Android.navigation_home" becomes "navigation_home" and is
                    // looked up as a string in this app's package, while a title without the
                    // prefix is looked up unchanged.
                    context.resources.getIdentifier(resourceName, "string", context.packageName).takeIf { it != 0 } } ?: navigationMenuItem.title

                val defaultIcons = navigationMenuItem.icon
                // resolveIcon runs twice for the same configured icon, once for the normal icon
                // and once for the selected one. Each falls back to the NavigationMenu defaults
                // when no icon is configured or the lookup yields null.
                val icon = menuItem.icon?.let { tabStyleProvider.resolveIcon(context, it) } ?: defaultIcons
                val iconId = icon.normalIcon
                val activeIconId = menuItem.icon?.let { tabStyleProvider.resolveIcon(context, it) }?.selectedIcon ?: defaultIcons.selectedIcon
                // The NavigationMenu entry and the configured item both go to
                // MenuItemClickListener for this tab's click handling.
                addButton(navigationMenuItem.id, navButton, context, navigationBar, title, iconId, activeIconId, MenuItemClickListener(navigationMenuItem, fragment, menuItem))
            }
        } else {
            // Fixed tab set: buttons are added in the order exit, home, catalog, my library, more,
            // each under its own condition.
            val sdkMode = appConfiguration.appMode.isSdkMode
            val options = appConfiguration.sdkModeOptions

            if (sdkMode && options.showExitButton) {
                // Exit closes the screen's activity and hands control back to the host app.
                addButton(R.id.tab_exit, ButtonName.EXIT, context, navigationBar, R.string.sdk_exit_button_text, R.drawable.ic_m_sdk_exit, R.drawable.ic_m_sdk_exit, View.OnClickListener { (it.context as? Activity)?.finish() })
            }

            // Outside SDK mode home, my library and more are always added; in SDK mode each one
            // needs its own flag.
            if (!sdkMode || options.showHomeFeedButton) {
                addButton(R.id.tab_home, ButtonName.HOME, context, navigationBar, R.string.navigation_home, R.drawable.ic_home, R.drawable.ic_home_filled, HomeTabClickListener(this, fragment))
            }

            // The catalog tab depends only on isCatalogVisible(), in both SDK and normal mode.
            if (appConfiguration.isCatalogVisible()) {
                addButton(R.id.tab_local_store, ButtonName.LOCAL_STORE, context, navigationBar, R.string.catalog_title, R.drawable.ic_search, R.drawable.ic_search, LocalStoreTabClickListener(this, fragment))
            }

            if (!sdkMode || options.showMyLibraryButton) {
                addButton(R.id.tab_my_library, ButtonName.MY_LIBRARY, context, navigationBar, R.string.navigation_my_library, R.drawable.ic_mylibrary, R.drawable.ic_mylibrary_filled, MyLibraryTabClickListener(this, fragment))
            }

            // In SDK mode the more tab appears when either settings or accounts is enabled.
            if (!sdkMode || options.showSettingsButton || options.showAccountsButton) {
                addButton(R.id.tab_more, ButtonName.MORE, context, navigationBar, R.string.navigation_more, R.drawable.ic_more, R.drawable.ic_more, MoreTabClickListener(this, fragment))
            }
        }
    }
}
