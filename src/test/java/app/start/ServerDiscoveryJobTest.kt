package app.start

import app.di5.AppRoot
import app.services.resources.ResourceDownloader
import com.evsanor.theborneopost.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * Server discovery, from the start: the app asks its server for the service base URLs (get-base-urls),
 * keeps the online view's address on the registered service and downloads the web assets (the online
 * view's files and fonts, the dialogs) from their base URLs, unpacking each zip into its resource folder.
 */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class ServerDiscoveryJobTest {
    @Test
    fun startFindsTheBaseUrlsAndDownloadsTheWebAssets() {
        // A device that has no web assets yet (the resources outlive a test's program in this JVM).
        ResourceDownloader.RESOURCES.values.forEach { it.directory.deleteRecursively() }
        launchLauncher()
        val dialogs = ResourceDownloader.RESOURCES.getValue("dialogs")
        val fonts = ResourceDownloader.RESOURCES.getValue("online-view-fonts")
        assertTrue("web assets downloaded", runUntil { ResourceDownloader.ONLINE_VIEW_FILES.isDownloaded && fonts.isDownloaded && dialogs.isDownloaded })
        val server = RuntimeEnvironment.getApplication().getString(R.string.productive_server_path)
        assertEquals(server, AppRoot.getInstance().serviceManager.getCurrentService().onlineViewUrl)
        assertEquals(server + "files/dialogs/", dialogs.peekQueue())
        val data = File("stubs/server/data/files")
        assertEquals(File(data, "online-view/ftvhtmlmain.html").readText(), File(ResourceDownloader.ONLINE_VIEW_FILES.directory, "ftvhtmlmain.html").readText())
        assertEquals(File(data, "dialogs/alert3.html").readText(), File(dialogs.directory, "alert3.html").readText())
    }
}
