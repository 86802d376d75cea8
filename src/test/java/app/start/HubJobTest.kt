/*
 * Launches the app, drives the publications hub through the app root's navigation, and polls the
 * view tree and fragment stack until the served content appears. The first test reads the featured
 * row's inner adapter. It then collects category texts after scrolling the sections list to its
 * last row. The second test finds the payment options fragment by searching nested fragment
 * managers recursively.
 */
package app.start

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import app.di5.AppRoot
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.paymentflow.fragment.PaymentOptionsFragment
import com.evsanor.pressreader.android.publications.view.CategoriesView
import com.evsanor.pressreader.android.publications.view.PublicationsFeaturedView
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The publications hub, from the start: its rows show the catalog's featured titles and its
 *  categories as the server serves them, and a product named at the hub's launch opens its payment options. */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HubJobTest {
    @Test
    fun hubShowsTheServedFeaturedAndCategoryRows() {
        val main = launchLauncher() as Main
        AppRoot.getInstance().navigation.openCatalog(main.getRouter())
        fun rows() = main.window.decorView.findViewById<RecyclerView>(R.id.publications_sections)
        // The server features lc01 and mw02; its categories are News and Business.
        var featured = 0
        // Only the first PublicationsFeaturedView among the laid-out rows is read. featured stays
        // 0 until that row's adapter is set.
        assertTrue("featured row of the two featured titles", runUntil {
            rows()?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }
                ?.filterIsInstance<PublicationsFeaturedView>()?.firstOrNull()
                ?.let { featured = it.itemsRecycler.adapter?.itemCount ?: 0 }
            featured == 2
        })
        var categories = emptySet<String>()
        runUntil {
            rows()?.let { list ->
                list.adapter?.itemCount?.takeIf { it > 0 }?.let { list.scrollToPosition(it - 1) }
                categories = (0 until list.childCount).map { list.getChildAt(it) }
                    .filterIsInstance<CategoriesView>().flatMap { texts(it) }.toSet()
            }
            categories == setOf("News", "Business")
        }
        // The result of runUntil is not asserted above. This equality fails with the set of
        // categories actually found.
        assertEquals(setOf("News", "Business"), categories)
    }

    @Test
    fun aProductNamedAtLaunchOpensItsPaymentOptions() {
        val main = launchLauncher() as Main
        // As a link to a product opens the hub: the hub asks for the product's activation.
        AppRoot.getInstance().navigation.openHub(main.getRouter(), bundleOf("product_id" to "premium_monthly"))
        var options: PaymentOptionsFragment? = null
        assertTrue("payment options opened", runUntil { options = find(main.supportFragmentManager); options != null })
        assertEquals("premium_monthly", options!!.requireArguments().getString("product_id"))
        assertTrue(options!!.requireArguments().getBoolean("is_long"))
    }

    /**
     * Returns each fragment that is a PaymentOptionsFragment; otherwise it searches that
     * fragment's child manager, stopping at the first match.
     */
    private fun find(fm: FragmentManager): PaymentOptionsFragment? =
        fm.fragments.firstNotNullOfOrNull { f: Fragment -> f as? PaymentOptionsFragment ?: find(f.childFragmentManager) }
}
