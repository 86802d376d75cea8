/*
 * Covers campaign deep links from launch. Each test starts Main with a VIEW intent on a link and
 * taps past the splash, then waits until the router's newest child fragment is a campaign page
 * with an enabled open button. One test checks the page's first two texts, the campaign id kept in
 * the user preferences, and that no toast appeared. The other checks that tapping open makes an
 * issue of the gifted title appear in the media store, where it was absent before.
 */
package app.start

import android.content.Intent
import android.net.Uri
import android.view.View
import app.di5.AppRoot
import com.evsanor.pressreader.android.campaigns.CampaignFragment
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Locale

/** Gift campaigns, from the start: a campaign link tapped outside the app starts Main; once the user goes
 *  on from the splash, the campaign's page opens with the promo block the server serves, its open button
 *  usable and nothing allocated or reported as failed before the user taps it; a gifted issue's link. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CampaignJobTest {
    /** Starts Main on the link, goes on from the splash and gives the campaign page once its open button is usable. */
    private fun openCampaign(link: String): CampaignFragment {
        val main = launchLauncher(Intent(Intent.ACTION_VIEW, Uri.parse(link))) as Main
        main.findViewById<View>(R.id.splash_try_for_free).performClick()
        // A local function so each call reads the router's last child again; the cast gives null
        // while that child is still another screen, which keeps the wait below polling.
        fun page() = main.routerFragment.childFragmentManager.fragments.lastOrNull() as? CampaignFragment
        assertTrue(runUntil { page()?.openButton?.isEnabled == true })
        // The wait above has already asserted the page is there, so the !! cannot be reached with
        // null.
        return page()!!
    }

    @Test
    fun aCampaignLinkOpensItsPageWithTheServedPromoBlock() {
        val page = openCampaign("https://example.com/campaign/g15")
        // take(2) compares only the first two texts in view order, so the block's later texts do
        // not affect the check.
        assertEquals(listOf("A gift from The Local Courier", "Read this week's issue free"), texts(page.view).take(2))
        // The stored id equals the link's last path segment.
        assertEquals("g15", AppRoot.getInstance().userSettings.preferences.getString("campaign_id", null))
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    /** J22 a gifted issue: a gifted-issue link opens its campaign's page; its open button allocates the gift, and the
     *  latest issue of the gifted title (one that is sold, not free) is ordered into My Library. */
    @Test
    fun aGiftLinksOpenButtonPutsTheGiftedIssueInTheLibrary() {
        val page = openCampaign("newsapp://link/issue_gift?campaignId=g16")
        // Locale.US keeps parsing independent of the device locale; !! fails at once if the text
        // does not parse.
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2026-12-12")!!
        // Checked absent first, so the later wait shows the open button's tap put the issue there
        // and start-up did not.
        assertNull(AppRoot.getInstance().getMedia().findByIssueIdAndDate("mw02", date))
        page.openButton.performClick()
        assertTrue(runUntil { AppRoot.getInstance().getMedia().findByIssueIdAndDate("mw02", date) != null })
    }
}
