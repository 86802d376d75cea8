package app.start

import android.content.Intent
import android.net.Uri
import android.view.View
import app.di5.AppRoot
import com.evsanor.pressreader.android.campaigns.CampaignFragment
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Locale

/** J22 Gifts, from the start: a gifted-issue link opens its campaign's page; its open button allocates the gift,
 *  and the latest issue of the gifted title (one that is sold, not free) is ordered into My Library. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class GiftJobTest {
    @Test
    fun aGiftLinksOpenButtonPutsTheGiftedIssueInTheLibrary() {
        val main = launchLauncher(Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://link/issue_gift?campaignId=g16"))) as Main
        main.findViewById<View>(R.id.splash_try_for_free).performClick()
        fun page() = main.routerFragment.childFragmentManager.fragments.lastOrNull() as? CampaignFragment
        assertTrue(runUntil { page()?.openButton?.isEnabled == true })
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2026-12-12")!!
        assertNull(AppRoot.getInstance().getMedia().findByIssueIdAndDate("mw02", date))

        page()!!.openButton.performClick()
        assertTrue(runUntil { AppRoot.getInstance().getMedia().findByIssueIdAndDate("mw02", date) != null })
    }
}
