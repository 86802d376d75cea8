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

/** Gift campaigns, from the start: a campaign link tapped outside the app starts Main; once the user goes
 *  on from the splash, the campaign's page opens with the promo block the server serves, its open button
 *  usable and nothing allocated or reported as failed before the user taps it. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class CampaignJobTest {
    @Test
    fun aCampaignLinkOpensItsPageWithTheServedPromoBlock() {
        val main = launchLauncher(Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/campaign/g15"))) as Main
        main.findViewById<View>(R.id.splash_try_for_free).performClick()
        fun page() = main.routerFragment.childFragmentManager.fragments.lastOrNull() as? CampaignFragment
        assertTrue(runUntil { page()?.openButton?.isEnabled == true })
        assertEquals(listOf("A gift from The Local Courier", "Read this week's issue free"), texts(page()!!.view).take(2))
        assertEquals("g15", AppRoot.getInstance().userSettings.preferences.getString("campaign_id", null))
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
