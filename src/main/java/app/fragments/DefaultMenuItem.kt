package app.fragments

import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import app.router.NavigationBarController

/**
 * Holds one menu entry; the action takes a router fragment, service, flag and string, and yields a
 * Unit.
 */
data class DefaultMenuItem(
    val id: Int,
    val navButtonName: NavigationBarController.NavigationButton?,
    val title: Int,
    val icon: CachedFeed,
    val action: (RouterFragment?, Service?, Boolean, String?) -> Unit
)
