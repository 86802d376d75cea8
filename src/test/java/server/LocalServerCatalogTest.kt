/*
 * Runs the app's registration and catalog load against LocalServer under Robolectric. AppRoot is
 * built and initialized, then the server is started at the app's own server setting. Inside the
 * use block, the archive's default registration must carry the activation number the server gave,
 * the parsed titles must match the served catalog, and the issue dates must come back up to the
 * end date.
 */
package server

import android.os.Environment
import app.catalog.load.LatestIssuesRepository
import app.catalog.load.TorteNexCallable
import app.catalog3.CatalogLoader
import app.catalog3.CatalogSaveFunction
import app.catalog3.CategoryParser
import app.catalog3.TitlesLoader
import app.di5.AppRoot
import app.xml.XmlNode
import com.evsanor.pressreader.android.core.catalog.Issue
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowEnvironment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.LinkedList
import java.util.Locale
import kotlin.jvm.internal.Ref

/** The device registers with the local server, and the catalog load parses the titles and issue dates it serves. */
@RunWith(RobolectricTestRunner::class)
class LocalServerCatalogTest {
    @Test
    fun registersAndLoadsTheServedCatalog() {
        // The device's shared storage is mounted, as the host mounts it for the job tests: the app
        // root that this test builds stays for the tests after it in this JVM.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val context = RuntimeEnvironment.getApplication()
        val root = AppRoot.getOrCreate(context).apply { initialize() }
        // use calls close, which stops the HTTP server and the licence socket, when the block
        // ends, including on a failed assertion.
        LocalServer.start(context).use { server ->
            val service = root.getArchive().registerDefault()
            // single() also fails when the server holds more than one activation, so exactly one
            // registration is expected here.
            assertEquals(server.activations.values.single().number, service.activationNumber)

            val parser = CategoryParser(CatalogLoader(service, false))
            // The six collections are empty inputs for the save function's other outputs; only the
            // list of titles it returns is checked.
            val titles = CatalogSaveFunction(parser, HashMap<Any, Any>(), HashMap<Any, Any>(), ArrayList<Any>(), HashMap<Any, Any>(), HashMap<Any, Any>(), LinkedList<Any>())
                .apply(TitlesLoader(parser).call() as XmlNode).blockingGet()
            assertEquals(listOf("lc01", "mw02", "lc01s"), titles.map(Issue::cid))
            assertEquals(listOf(true, true, false), titles.map { it.featured })
            assertEquals("The Local Courier Weekend", titles[2].title)

            // TorteNexCallable takes its end date in a Kotlin Ref.ObjectRef, and the two dates are
            // expected newest first, starting at that end date.
            val end = Ref.ObjectRef<Date?>().apply { element = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2026-12-12") }
            val dates = TorteNexCallable(listOf("lc01"), Pair(service, "lc01"), true, LatestIssuesRepository(20), end).call()
            assertEquals(listOf("2026-12-12", "2026-12-11"), dates.map { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it.date) })
        }
    }
}
