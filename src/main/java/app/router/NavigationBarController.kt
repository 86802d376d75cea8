/*
 * Base for navigation bars made of NavigationBarButton views: subclasses fill a view group in
 * attachTo, addButton creates and appends one button, and setActiveButton later highlights one
 * button by its enum name. Every button receives the controller's ButtonNameProvider when
 * configured, and the default provider maps each enum value to fixed English text. selectedButton
 * holds the name most recently matched by setActiveButton. Highlighting requires a fragment of the
 * main router and an activity view named navigation_bar whose children are all NavigationBarButton
 * instances.
 */
package app.router

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import app.router.NavigationBarController.NavigationButton.*
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.view.NavigationBarButton
import com.evsanor.pressreader.android.view.NavigationBarButtonProfile
import com.evsanor.theborneopost.android.R
import timber.log.Timber

abstract class NavigationBarController {
    /**
     * Written only by setActiveButton when a child's name matches; if no child matches, the
     * previous value stays.
     */
    var selectedButton: NavigationButton? = null

    open val isEnabled: Boolean get() = true
    /**
     * Handed to every button through configure, so overriding it relabels all buttons added
     * afterwards.
     */
    open val buttonNames: ButtonNameProvider = DefaultButtonNames()

    abstract fun attachTo(fragment: RouterFragment, context: Context, group: ViewGroup)

    interface ButtonNameProvider {
        fun getLabel(name: NavigationButton): String
    }

    class DefaultButtonNames : ButtonNameProvider {
        /**
         * The when covers every enum value, so a new NavigationButton constant needs a label here
         * before this compiles.
         */
        override fun getLabel(name: NavigationButton): String =
            when (name) {
                HOME -> "For You"
                MY_LIBRARY -> "Downloaded"
                ACCOUNTS, ACCOUNTS_TABLET -> "Accounts"
                LOCAL_STORE -> "Browse"
                HOTSPOT_MAP -> "Hotspot Map"
                VIDEO -> "Videos"
                SETTINGS -> "Settings"
                BLOG -> "Blog"
                BOOKMARKS_ANON, BOOKMARKS -> "Bookmarks"
                MORE -> "More"
                EXIT -> "Exit"
                WEBVIEW -> "WebView"
                SIGNIN -> "Sign in"
            }
    }

    fun addButton(
        id: Int,
        name: NavigationButton?,
        context: Context,
        navigationBar: ViewGroup,
        icon: Int,
        selectedIcon: Int,
        titleRes: Int,
        onClickListener: View.OnClickListener?
    ) {
        // Only ACCOUNTS_TABLET gets the profile variant; all other names, including null, get a
        // plain button.
        val button = if (name === ACCOUNTS_TABLET) {
            NavigationBarButtonProfile(context)
        } else {
            NavigationBarButton(context, null)
        }

        // The sixth argument is true only when the group is a LinearLayout with vertical
        // orientation; a horizontal LinearLayout or any other ViewGroup gives false.
        button.configure(
            id,
            name,
            icon,
            selectedIcon,
            titleRes,
            navigationBar is LinearLayout && navigationBar.orientation == LinearLayout.VERTICAL,
            onClickListener,
            buttonNames
        )
        navigationBar.addView(button)
    }

    /**
     * Alias that delegates straight to setActiveButton.
     */
    fun setSelected(fragment: BaseFragment, buttonName: NavigationButton) = setActiveButton(fragment, buttonName)

    fun setActiveButton(fragment: BaseFragment, buttonName: NavigationButton) {
        // Silently ignores fragments with no router or hosted by a router other than the main one.
        if (fragment.routerFragment == null || fragment.routerFragment != fragment.mainRouter) {
            return
        }

        if (fragment.activity == null) {
            Timber.tag("setNavigationButtonActive")
            Timber.e("View controller is not attached to activity")
            return
        }

        // Looked up in the whole activity, not in the fragment's own view.
        val navigationBar =
            fragment.requireActivity().findViewById<ViewGroup>(R.id.navigation_bar)
        if (navigationBar == null) {
            Timber.tag("setNavigationButtonActive")
            Timber.e("Cannot find navigationBar")
            return
        }

        val childCount = navigationBar.childCount
        for (i in 0 until childCount) {
            // Every child must be a NavigationBarButton, or this cast throws ClassCastException.
            val button = navigationBar.getChildAt(i) as NavigationBarButton
            // Each button is updated in the same pass, so the previously active button is cleared
            // while the match is set.
            button.setActive(button.buttonName === buttonName)
            if (button.buttonName === buttonName) {
                selectedButton = button.buttonName
            }
        }
    }

    enum class NavigationButton {
        HOME,
        MY_LIBRARY,
        MORE,
        LOCAL_STORE,
        BOOKMARKS,
        BOOKMARKS_ANON,
        HOTSPOT_MAP,
        ACCOUNTS,
        ACCOUNTS_TABLET,
        WEBVIEW,
        VIDEO,
        SETTINGS,
        BLOG,
        SIGNIN,
        EXIT
    }
}
