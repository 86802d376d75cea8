package app.fragments

import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import app.router.NavigationBarController
import dy.q_2
import qy.r_2

/**
 * Holds one menu entry; the action takes a router fragment, service, flag and string, and yields a
 * q_2.
 */
data class DefaultMenuItem(
    val id: Int,
    val navButtonName: NavigationBarController.NavigationButton?,
    val title: Int,
    val icon: CachedFeed,
    val action: r_2<RouterFragment, Service, Boolean, String, q_2>
)
