package app.start

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.catalog2.ApiCall
import app.di5.AppRoot
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.push.GcmListener
import com.evsanor.pressreader.android.publications.fragment.PublicationsFragment
import com.evsanor.theborneopost.android.R
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Push messages, from the start: a message the server pushes is shown as a notification whose tap opens
 *  Main with the link it carries, and Main opens it; a new push token goes with the program's requests to the server. */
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
        val notification = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single()
        assertEquals("New issue", shadowOf(notification).contentTitle)
        assertEquals("Today's issue is ready", shadowOf(notification).contentText)

        // The tap opens Main with the message's link.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(Main::class.java.name, tap.component?.className)
        assertEquals(Intent.ACTION_VIEW, tap.action)
        assertEquals("newsapp://link/publications", tap.dataString)

        // The tap starts Main with that intent: once the user passes the splash, the linked screen opens.
        val opened = Robolectric.buildActivity(Main::class.java, tap).setup().get()
        opened.findViewById<View>(R.id.splash_try_for_free).performClick()
        assertTrue(runUntil { opened.getRouter()!!.fragments().lastOrNull() is PublicationsFragment })
    }

    @Test
    fun aNewPushTokenIsKeptAndSentWithRequests() {
        launchLauncher() as Main
        Robolectric.buildService(GcmListener::class.java).create().get().onNewToken("push-token-1")
        // Kept for the next start, and carried in the client info of the requests to the server.
        assertEquals("push-token-1", AppRoot.getInstance().userSettings.preferences.getString("push_id", null))
        assertTrue(ApiCall("get-messages", false).buildClientInfoXml().contains("<device-token>push-token-1</device-token>"))
    }
}
