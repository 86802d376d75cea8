/*
 * Maps each navigation button key to a fixed English tab label. The when is used as an expression
 * with no else branch, so it must cover every NavigationButton value, and adding a new value stops
 * compilation here until it gets a label.
 */
package app.fragments

import app.router.NavigationBarController

class TabTitleProvider : NavigationBarController.ButtonNameProvider {
    override fun getLabel(name: NavigationBarController.NavigationButton): String =
        when (name) {
            NavigationBarController.NavigationButton.HOME -> "Home"
            // The label differs from the key name: MY_LIBRARY reads Downloaded.
            NavigationBarController.NavigationButton.MY_LIBRARY -> "Downloaded"
            NavigationBarController.NavigationButton.MORE -> "More"
            // LOCAL_STORE likewise reads Browse rather than its key name.
            NavigationBarController.NavigationButton.LOCAL_STORE -> "Browse"
            // Both bookmark keys share one label.
            NavigationBarController.NavigationButton.BOOKMARKS,
            NavigationBarController.NavigationButton.BOOKMARKS_ANON -> "Bookmarks"
            NavigationBarController.NavigationButton.VIDEO -> "Videos"
            NavigationBarController.NavigationButton.HOTSPOT_MAP -> "Hotspot Map"
            // The phone and tablet account keys share one label.
            NavigationBarController.NavigationButton.ACCOUNTS,
            NavigationBarController.NavigationButton.ACCOUNTS_TABLET -> "Accounts"
            NavigationBarController.NavigationButton.SETTINGS -> "Settings"
            NavigationBarController.NavigationButton.BLOG -> "Blog"
            NavigationBarController.NavigationButton.WEBVIEW -> "WebView"
            NavigationBarController.NavigationButton.SIGNIN -> "Sign in"
            NavigationBarController.NavigationButton.EXIT -> "Exit"
        }
}
