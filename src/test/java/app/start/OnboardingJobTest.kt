/*
 * Runs the app's start-up paths: the first-launch network prompt, and the onboarding intro that
 * the splash flow opens. openIntro writes the experiment and onboarding settings first and then
 * taps the splash button, because the start flow reads those settings when it moves on.
 * closeIntroAndReachHome taps one of the intro's buttons and backs out of the dialog router. The
 * settings, the services and the catalogs live on the app root and outlive each test, so an @After
 * hook and the network test reset or restore what they change.
 */
package app.start

import android.content.DialogInterface
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.catalog3.CatalogManager
import app.di5.AppRoot
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.onboarding.OnboardingIntroFragment
import com.evsanor.theborneopost.android.R
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import tracking.OnboardingTracker

/**
 * The start without a network: with no service registered yet (a first launch), Main asks for the
 * internet, and its retry, with the network back, registers the device with the app's server.
 *
 * Onboarding, from the start: in the onboarding experiment, with the intro pending (the app's
 * version changed) for a user who passed onboarding before, the splash flow asks the server for
 * the account's onboarding status and Main opens the onboarding intro; its continue or its skip closes it and the
 * start goes on to the home.
 */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class OnboardingJobTest {
    /**
     * Opening the intro is the whole check; openIntro's own assertion does the work.
     */
    @Test
    fun splashOpensTheOnboardingIntro() {
        openIntro()
    }

    /** The intro's continue closes it and the start goes on to the home: back takes off the screens the start put over
     *  the home (its notifications prompt, when asked) one press each, and leaves the dialog router empty. */
    @Test
    fun introsContinueClosesItAndBackReachesTheHome() = closeIntroAndReachHome(R.id.onboarding_intro_continue)

    /** The intro's skip is recorded and ends the same way as its continue. */
    @Test
    fun introsSkipClosesItAndBackReachesTheHome() {
        closeIntroAndReachHome(R.id.onboarding_intro_skip)
        assertTrue("the skip is recorded", OnboardingTracker.getInstance().skipped)
    }

    /**
     * Shared by continue and skip: it waits until the router has fragments and no intro is left,
     * then presses back once for each remaining dialog fragment.
     */
    private fun closeIntroAndReachHome(button: Int) {
        val main = openIntro()
        main.findViewById<View>(button).performClick()
        val dialogs = main.dialogRouterFragment
        assertTrue("the intro closed", runUntil { main.routerFragment.hasFragments() && dialogs.fragments().none { it is OnboardingIntroFragment } })
        // The number of presses is read once, before pressing: one leftover prompt gives one
        // press. Idling after each press lets the pop finish before the next one.
        repeat(dialogs.fragments().size) { main.onBackPressed(); shadowOf(Looper.getMainLooper()).idle() }
        // Home is reached when the dialog router has no back stack and no fragments and the
        // router's top fragment is visible.
        assertTrue("back reached the home", dialogs.backStackSize() == 0 && !dialogs.hasFragments() && main.routerFragment.topFragment.isVisible)
    }

    /** In the experiment, with the intro pending for a user who passed onboarding, the user goes on from the splash
     *  ("try for free"), which moves the start flow on: Main shows the intro. */
    private fun openIntro(): Main {
        val main = launchLauncher() as Main
        val settings = AppRoot.getInstance().userSettings
        settings.setOnboardingExperimentState(true)
        settings.setOnboardingIntro(true)
        // apply updates the in-memory preferences at once, so the start flow sees these values
        // even though the disk write happens later.
        settings.statePrefs.edit().putBoolean("need_show_onboarding", false).putBoolean("is_onboarding_passed", true).apply()
        main.findViewById<View>(R.id.splash_try_for_free).performClick()
        assertTrue("the onboarding intro is shown", runUntil {
            // Only a resumed intro counts, so a fragment still being added does not end the wait
            // early.
            main.dialogRouterFragment.fragments().any { it is OnboardingIntroFragment && it.isResumed }
        })
        return main
    }

    /** The later tests start outside the experiment, with no intro pending. */
    @After
    fun leaveTheExperiment() {
        // Runs after every test, including those that fail.
        AppRoot.getInstance().userSettings.run { setOnboardingExperimentState(false); setOnboardingIntro(false) }
    }

    @Test
    fun firstLaunchWithoutNetworkAsksForItAndRetryRegisters() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The current network is saved so it can be restored before the retry.
        val network = manager.activeNetworkInfo
        shadowOf(manager).setActiveNetworkInfo(null)
        // A first launch: no service registered (the app root outlives an earlier test's program in this JVM).
        val services = AppRoot.getInstance().serviceManager
        // toList copies the services first, so removing them does not change the collection being
        // iterated.
        services.services.toList().forEach { services.removeService(it.name, false) }
        launchLauncher()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's texts come from its decor view, so the check matches the message the user
        // would read.
        assertTrue(dialog.isShowing && "You need internet for the first launch" in texts(dialog.window!!.decorView))
        // The network comes back before the tap, so the retry finds a connection.
        shadowOf(manager).setActiveNetworkInfo(network)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertTrue("device registered", runUntil { services.getCurrentService() != null })
        // The dialog closes only after the registration, so this checks that the retry dismissed
        // it.
        assertFalse(dialog.isShowing)
        // The new device's catalog loads before the next test's program starts (its loader would be dropped half way).
        assertTrue(runUntil { CatalogManager.catalogs[services.getCurrentService().serviceId]?.let { !it.loadingCatalog && it.hasNewspapers() } == true })
    }
}
