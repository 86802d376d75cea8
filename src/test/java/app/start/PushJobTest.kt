/*
 * Sends push messages and a new token to the manifest's messaging service and checks what follows.
 * Shown notifications and their tap and button intents are read back through Robolectric's
 * shadows, and the tap intent is used to start Main again. A push asking for a sync is checked
 * through the WorkManager entries for the unique sync work, comparing ids before and after. The
 * home's notification opt-in is followed through the dialog router, including the permission
 * request and its answer, which the test delivers itself.
 */
package app.start

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.catalog2.ApiCall
import app.di5.AppRoot
import com.evsanor.pressreader.android.accounts.authorization.fragments.GeofencingPermissionFragment
import com.evsanor.pressreader.android.accounts.authorization.fragments.PushNotificationsFragment
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.home.fragment.OemHomeFragment
import com.evsanor.pressreader.android.push.GcmListener
import com.evsanor.pressreader.android.publications.fragment.PublicationsFragment
import com.evsanor.theborneopost.android.R
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Push messages, from the start: a message the server pushes is shown as a notification whose tap opens
 *  Main with the link it carries, and Main opens it; its buttons open theirs; a push that asks for a sync queues it;
 *  a new push token goes with the program's requests to the server; the home asks once to allow notifications. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class PushJobTest {
    @Test
    fun aPushedMessageIsShownAndItsTapOpensMainWithItsLink() {
        launchLauncher() as Main
        // The manifest's messaging service gets the message, as the device hands it on.
        Robolectric.buildService(GcmListener::class.java).create().get().onMessageReceived(RemoteMessage(Bundle().apply {
            putString("content_title", "New issue")
            putString("content_text", "Today's issue is ready")
            putString("command", "newsapp://link/publications")
        }))
        val app = RuntimeEnvironment.getApplication()
        // Single picks the one notification with this title and fails if there are none or
        // several.
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single { shadowOf(it).contentTitle == "New issue" }
        assertEquals("Today's issue is ready", shadowOf(notification).contentText)

        // The tap opens Main with the message's link.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Main::class.java.name, tap.component?.className)
        assertEquals(Intent.ACTION_VIEW, tap.action)
        assertEquals("newsapp://link/publications", tap.dataString)

        // The tap starts Main with that intent: once the user passes the splash, the linked screen opens.
        val opened = Robolectric.buildActivity(Main::class.java, tap).setup().get()
        opened.findViewById<View>(R.id.splash_try_for_free).performClick()
        // The linked screen is taken as open when it is the last fragment of Main's router.
        assertTrue(runUntil { opened.getRouter()!!.fragments().lastOrNull() is PublicationsFragment })
    }

    @Test
    fun aNewPushTokenIsKeptAndSentWithRequests() {
        launchLauncher() as Main
        // A new service instance is created for the call, as the system would create one.
        Robolectric.buildService(GcmListener::class.java).create().get().onNewToken("push-token-1")
        // Kept for the next start, and carried in the client info of the requests to the server.
        assertEquals("push-token-1", AppRoot.getInstance().userSettings.preferences.getString("push_id", null))
        // The token is checked in the client info XML built for a request to the server.
        assertTrue(ApiCall("get-messages", false).buildClientInfoXml().contains("<device-token>push-token-1</device-token>"))
    }

    @Test
    fun theHomeAsksOnceToAllowNotifications() {
        // A fresh install: the app root's settings outlive earlier tests (one of which may have seen the opt-in).
        AppRoot.getInstance().userSettings.preferences.edit().remove("show_notifications_request").commit()
        val main = launchLauncher() as Main
        // Past the splash the home (Android 13 and later, the permission not granted) shows the opt-in over it, once.
        main.findViewById<View>(R.id.splash_try_for_free).performClick()
        assertTrue("opt-in shown", runUntil { main.getDialogRouter()?.topFragment is PushNotificationsFragment })
        // The default of true means an absent key reads as not yet asked, so this passes only once
        // the home has written false.
        assertFalse(AppRoot.getInstance().userSettings.preferences.getBoolean("show_notifications_request", true))

        // Allow asks the system for the permission; the system's answer closes the opt-in, and the home goes on to
        // its location opt-in (the service's configuration turns hotspots on).
        val allow = ArrayList<View>()
        main.getDialogRouter()!!.topFragment.requireView()
            .findViewsWithText(allow, main.getString(R.string.push_notifications_request_allow), View.FIND_VIEWS_WITH_TEXT)
        allow.single().performClick()
        // Robolectric records the requested permissions with their request code but does not
        // answer the request itself.
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), asked.requestedPermissions.toList())
        shadowOf(main.application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The permission is granted first and then the result is delivered by hand, as the system
        // would after the user allowed it.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue("location opt-in next", runUntil { main.getDialogRouter()?.topFragment is GeofencingPermissionFragment })

        // Its Cancel closes it: the dialog router keeps no entry of either opt-in, so Main's top fragment (which gets
        // results and permission answers) is the home, and a back press reaches the home, the first screen, and leaves.
        val cancel = ArrayList<View>()
        main.getDialogRouter()!!.topFragment.requireView()
            .findViewsWithText(cancel, main.getString(R.string.btn_cancel), View.FIND_VIEWS_WITH_TEXT)
        cancel.single().performClick()
        assertTrue(runUntil { main.getTopFragment() is OemHomeFragment })
        // No opt-in is left in the dialog router's back stack, so the back press goes straight to
        // the home.
        assertEquals(0, main.getDialogRouter()!!.backStackSize())
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun aPushAskingForASyncQueuesItAndAPushsButtonsOpenTheirLinks() {
        val main = launchLauncher() as Main
        // Auto delivery is on (as the title page's switch stores it): a push that asks for a sync queues the hourly sync anew.
        AppRoot.getInstance().userSettings.setIxnoTor(true, true)
        val work = WorkManager.getInstance(main)
        // True when the sync work holds an enqueued entry whose id was not there before, so only a
        // newly queued sync counts.
        fun queuedAnew(before: List<java.util.UUID>) =
            work.getWorkInfosForUniqueWork("sync_work").get().any { it.id !in before && it.state == WorkInfo.State.ENQUEUED }
        val notifications = shadowOf(main.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

        // "Get messages only": the sync, and nothing shown.
        var before = work.getWorkInfosForUniqueWork("sync_work").get().map { it.id }
        push("content_title" to "New issue", "content_text" to "Today's issue is ready", "do-get-messages-only" to "1")
        assertTrue(queuedAnew(before))
        assertTrue(notifications.allNotifications.isEmpty())

        // "Content available": the sync, and the message shown with its buttons, each opening Main with its link.
        before = work.getWorkInfosForUniqueWork("sync_work").get().map { it.id }
        push("content_title" to "New issue", "content_text" to "Today's issue is ready", "content-available" to "1",
            "actions" to """[{"command":"newsapp://link/publications","content_title":"Open"},{"command":"newsapp://link/mylibrary","content_title":"Library"}]""")
        assertTrue(queuedAnew(before))
        // The first push showed nothing, so this push's notification is the only one.
        val buttons = notifications.allNotifications.single().actions
        assertEquals(listOf("Open", "Library"), buttons.map { it.title.toString() })
        // The intent of the second button must open Main with that button's own link, not the
        // first one's.
        val tap = shadowOf(buttons[1].actionIntent).savedIntent
        assertEquals(Main::class.java.name, tap.component?.className)
        assertEquals("newsapp://link/mylibrary", tap.dataString)
    }

    /** The manifest's messaging service gets a message with these data, as the device hands it on. */
    private fun push(vararg data: Pair<String, String>) =
        Robolectric.buildService(GcmListener::class.java).create().get()
            .onMessageReceived(RemoteMessage(Bundle().apply { data.forEach { (key, value) -> putString(key, value) } }))
}
