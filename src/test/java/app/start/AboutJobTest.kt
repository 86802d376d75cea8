/*
 * Launches the app under HostRunner and waits until the server's client config has arrived. It
 * then opens the main screen's More, taps one of its buttons, and checks the screen that opens or
 * the intent the app starts. Started activities are not run: each is taken from Robolectric's
 * record of the application's started intents and compared with the configured URL, phone number
 * or address. runUntil polls the conditions, while idle advances the paused main looper so queued
 * fragment work completes.
 */
package app.start

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import app.di5.AppRoot
import com.evsanor.pressreader.android.accounts.payment.fragment.CustomerServiceFragment
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment
import com.evsanor.pressreader.android.ui.about.AboutFragment
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * About, customer service and the online view, from More as a user taps: About shows the app's version
 * and the links the client config names, and a link's tap opens its page; customer service dials its
 * number and writes to its address; the online-view button opens the configured page.
 */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AboutJobTest {
    /**
     * A getter, so every read takes the configuration as AppRoot holds it at that moment and the
     * polls see values that arrive after launch.
     */
    private val config get() = AppRoot.getInstance().appConfiguration

    /**
     * Advances the main looper's clock by 500 ms and runs the tasks due in that time.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /**
     * Depth-first list of fragments together with all their children, so screens nested inside
     * router fragments are found.
     */
    private fun all(f: List<Fragment>): List<Fragment> = f.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }

    /** Opens More once the server's client config has come, then taps its button; returns the screen opened. */
    private fun <T : Fragment> tapInMore(main: Main, button: Int, cls: Class<T>): T {
        // A non-empty Facebook URL is taken as the sign that the config has been applied; before
        // that, About would show no link to check.
        assertTrue("the client config is applied", runUntil { config.aboutInfoSettings.facebookUrl.orEmpty().isNotEmpty() })
        AppRoot.getInstance().navigation.openMainScreen(main.getRouter())
        idle()
        main.findViewById<View>(button).performClick()
        // Evaluated on every poll; only a resumed instance counts, so a screen still being added
        // or already leaving is not returned.
        fun screen() = all(main.supportFragmentManager.fragments).filterIsInstance(cls).firstOrNull { it.isResumed }
        assertTrue("the screen opens", runUntil { screen() != null })
        return screen()!!
    }

    /**
     * Removes and returns the oldest intent the app has started and the test has not yet read, so
     * successive calls walk through them in order.
     */
    private fun opened(main: Main): Intent = shadowOf(main.application).nextStartedActivity

    @Test
    fun aboutShowsTheVersionAndOpensALink() {
        val main = launchLauncher() as Main
        val about = tapInMore(main, R.id.button_about, AboutFragment::class.java)
        // The expected text is the version label followed by the version name 1.0.
        val version = main.getString(R.string.pref_version) + " 1.0"
        // The failure message lists every text shown, to tell what the screen held instead.
        assertTrue(texts(about.view).toString(), runUntil { version in texts(about.view) })
        // Only the links the config names are shown: the server names Facebook, not Twitter.
        assertEquals(View.GONE, about.binding.twitter.visibility)
        about.binding.facebook.performClick()
        idle()
        // The link's tap started a view intent rather than opening an in-app screen.
        val page = opened(main)
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(config.aboutInfoSettings.facebookUrl, page.dataString)
    }

    /** Past the splash, About (from More, over the home screen) goes back by its toolbar's arrow through Main's
     *  own back: More is the top screen again and Main stays open. */
    @Test
    fun aboutsArrowGoesBackToMore() {
        // The notification opt-in was answered at an earlier start.
        AppRoot.getInstance().userSettings.preferences.edit().putBoolean("show_notifications_request", false).commit()
        val main = launchLauncher() as Main
        // Leaves the splash; afterwards the router holds just the home screen.
        main.findViewById<View>(R.id.splash_try_for_free).performClick()
        assertTrue("the home screen", runUntil { main.routerFragment.backStackSize() == 1 })
        val about = tapInMore(main, R.id.button_about, AboutFragment::class.java)
        // The navigation arrow has no id of its own, so it is found as the toolbar child
        // ImageButton whose drawable is the toolbar's navigation icon.
        val bar = about.requireView().findViewById<Toolbar>(R.id.toolbar)
        (0 until bar.childCount).map { bar.getChildAt(it) }.first { (it as? ImageButton)?.drawable === bar.navigationIcon }.performClick()
        // Both conditions are needed: More must be back on top of the router and About must be
        // removed, not just hidden.
        assertTrue("More is on top again", runUntil { main.routerFragment.fragments().lastOrNull() is MoreFragment && !about.isAdded })
        // Back must stay inside Main rather than finishing it.
        assertFalse(main.isFinishing)
    }

    @Test
    fun customerServiceDialsAndWrites() {
        val main = launchLauncher() as Main
        val service = tapInMore(main, R.id.button_customer_service, CustomerServiceFragment::class.java)
        val settings = config.settingsOption
        service.binding.customerServicePhone.performClick()
        val dial = opened(main)
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // For a tel URI the scheme-specific part is the bare number.
        assertEquals(settings.prefFeedbackPhoneNumber, dial.data!!.schemeSpecificPart)
        service.binding.customerServiceEmail.performClick()
        val mail = opened(main)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto", mail.data!!.scheme)
        // For a mailto URI the scheme-specific part is the address.
        assertEquals(settings.prefFeedbackEmail, mail.data!!.schemeSpecificPart)
    }

    @Test
    fun onlineViewOpensTheConfiguredPage() {
        val main = launchLauncher() as Main
        // The button is tapped only once the URL is known, so the started intent can be compared
        // with it.
        assertTrue(runUntil { config.oemBuildParams.onlineViewParams.onlineViewUrl.isNotEmpty() })
        AppRoot.getInstance().navigation.openMainScreen(main.getRouter())
        idle()
        main.findViewById<View>(R.id.button_online_view).performClick()
        idle()
        val page = opened(main)
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(config.oemBuildParams.onlineViewParams.onlineViewUrl, page.dataString)
    }
}
