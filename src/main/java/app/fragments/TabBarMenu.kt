/*
 * Builds the app's tab bar on top of NavBarBuilder. attachTo calls addButton four times, each with
 * a view id, a navigation button key, a title string, two drawable ids and a click listener that
 * holds this menu and the router fragment. Clicks reach back through the menu's navigation
 * property. Labels come from one shared TabTitleProvider, exposed both through getTitleProvider
 * and the buttonNames override.
 */
package app.fragments

import android.content.Context
import android.view.ViewGroup
import app.config.AppConfig
import app.router.NavigationBarController
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.theborneopost.android.R

class TabBarMenu  (
    appConfiguration: AppConfig,
    navigation: AppNavigator
) : NavBarBuilder(appConfiguration, navigation) {

    /**
     * A single instance, so getTitleProvider and buttonNames return the same object.
     */
    private val titleProvider = TabTitleProvider()

    fun getTitleProvider(): NavigationBarController.ButtonNameProvider {
        return titleProvider
    }

    /**
     * Buttons are added in the order local store, home, my library, more, and every listener
     * captures the same fragment.
     */
    override fun attachTo(fragment: RouterFragment, context: Context, navigationBar: ViewGroup) {

        // The local store tab uses the home drawables and a listener that calls showHome, so it
        // acts like the home tab while keeping its own id and key.
        addButton(
            R.id.tab_local_store,
            NavigationBarController.NavigationButton.LOCAL_STORE,
            context, navigationBar,
            R.string.catalog_title,
            R.drawable.ic_home,
            R.drawable.ic_home_filled,
            LocalStoreClickListener(this, fragment)
        )

        addButton(
            R.id.tab_home,
            NavigationBarController.NavigationButton.HOME,
            context, navigationBar,
            R.string.navigation_home,
            R.drawable.ic_outline_star_border_24,
            R.drawable.ic_baseline_star_24,
            HomeClickListener(this, fragment)
        )

        addButton(
            R.id.tab_my_library,
            NavigationBarController.NavigationButton.MY_LIBRARY,
            context,
            navigationBar,
            R.string.navigation_my_library,
            R.drawable.ic_mylibrary,
            R.drawable.ic_mylibrary_filled,
            MyLibraryClickListener(this, fragment)
        )

        // Both drawable arguments are ic_more.
        addButton(
            R.id.tab_more,
            NavigationBarController.NavigationButton.MORE,
            context, navigationBar,
            R.string.navigation_more,
            R.drawable.ic_more,
            R.drawable.ic_more,
            MoreClickListener(this, fragment)
        )
    }

    override val buttonNames: TabTitleProvider
        get() = titleProvider
}
