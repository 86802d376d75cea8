package app.fragments

import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.core.Service
import app.router.NavigationBarController
import kotlin.Unit
import kotlin.jvm.functions.Function4

/**
 * Holds one menu entry; the action takes a router fragment, service, flag and string, and yields a
 * Unit.
 */
data class DefaultMenuItem(
    val id: Int,
    val navButtonName: NavigationBarController.NavigationButton?,
    val title: Int,
    val icon: CachedFeed,
    val action: Function4<RouterFragment, Service, Boolean, String, Unit>
)
