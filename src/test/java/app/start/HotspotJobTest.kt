package app.start

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.location.LocationManager.GPS_PROVIDER
import android.location.LocationManager.NETWORK_PROVIDER
import android.os.Looper
import android.view.View
import app.di5.AppRoot
import app.geofence.GeofenceScanner
import app.geo2.StatusItem
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.theborneopost.android.R
import androidx.fragment.app.Fragment
import com.evsanor.pressreader.android.core.catalog.NewspaperFilters
import com.evsanor.pressreader.android.publications.fragment.PublicationsListFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * Hotspots, from the start: with location allowed, the app learns from its server that hotspots are
 * on, tracks the hotspots near the device (one proximity alert each); entering one (its alert fires,
 * the device's location confirms it) reports that hotspot to the server, which gives its access: the
 * status the app shows is the hotspot's (the catalog's hotspot button shows).
 */
@RunWith(HostRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class HotspotJobTest {
    private fun at(lat: Double, lng: Double) = Location(GPS_PROVIDER).apply {
        latitude = lat; longitude = lng; accuracy = 10f; time = System.currentTimeMillis()
    }

    @Test
    fun enteringAHotspotGivesItsAccess() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_LOCATION, true)
        val main = launchLauncher() as Main
        val hotspots = AppRoot.getInstance().hotspotManager
        val scanner = hotspots.geofenceManager as GeofenceScanner
        // Once the server's configuration has hotspots on, the catalog's list of titles shows the
        // hotspot status (its hotspot button) and asks the server for it.
        assertTrue(runUntil { AppRoot.getInstance().appConfiguration.featureFlags.isHotspotsEnable })
        AppRoot.getInstance().navigation.openFilter(main.getRouter(), NewspaperFilters.allFilter(), false, false)
        fun list() = main.supportFragmentManager.fragments.flatMap { all(it) }
            .filterIsInstance<PublicationsListFragment>().firstOrNull { it.view != null }
        // The server has hotspot scanning on: the app tracks the device's location...
        assertTrue(runUntil { list() != null && hotspots.scanEnabled && scanner.hotzoneCallback != null })
        val locations = shadowOf(scanner.locationManager)
        // ... which is a few hundred metres from the server's hotspot (Harbour Reading Room, 150 m
        // radius): the hotspot gets its proximity alert.
        at(49.2880, -123.1140).let { locations.simulateLocation(GPS_PROVIDER, it); locations.simulateLocation(NETWORK_PROVIDER, it) }
        assertTrue(runUntil { scanner.proximityIntents.isNotEmpty() })
        assertEquals(StatusItem.Status.NOT_AVAILABLE, hotspots.currentStatus.status)
        val button = list()!!.requireView().findViewById<View>(R.id.hotSpot)
        assertNotEquals(View.VISIBLE, button.visibility)

        // The device walks in: the hotspot's alert fires, and ten seconds on its location confirms it.
        val alert = shadowOf(scanner.proximityIntents.first).savedIntent
        app.sendBroadcast(Intent(alert).putExtra(LocationManager.KEY_PROXIMITY_ENTERING, true))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11))
        at(49.2851, -123.1141).let { locations.simulateLocation(GPS_PROVIDER, it); locations.simulateLocation(NETWORK_PROVIDER, it) }
        assertTrue(runUntil { hotspots.currentStatus.isActive && button.visibility == View.VISIBLE })
        assertEquals("Harbour Reading Room", hotspots.currentStatus.title)
        assertEquals("hs1", hotspots.getCurrentHotspot()?.locationId)
        // Its tap opens the hotspot popup on the app's own local page, whose script may not reach
        // other files or origins.
        button.performClick()
        val popup = main.getPopupPresenter().dialog!!
        assertTrue(shadowOf(popup.webView).lastLoadedUrl.contains("popups.html"))
        assertFalse(popup.webView.settings.allowUniversalAccessFromFileURLs)
    }

    /** When the hotspots near the device change, the alert at the same place in the list carries the new hotspot. */
    @Test
    fun aRebuiltAlertCarriesItsNewHotspot() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        launchLauncher()
        val scanner = GeofenceScanner(app)
        scanner.locationManager = app.getSystemService(LocationManager::class.java)
        fun spot(id: String) = HotSpotInfo().apply { this.id = id; latitude = 49.2851; longitude = -123.1141; radius = 150; distance = 5000 }
        val expiry = System.currentTimeMillis() + 60_000
        scanner.hotspotCache.put("cell1", expiry, listOf(spot("hs1")))
        scanner.subscribeProximityAlerts("cell1", false)
        scanner.hotspotCache.put("cell2", expiry, listOf(spot("hs2")))
        scanner.subscribeProximityAlerts("cell2", false)
        assertEquals("hs2", shadowOf(scanner.proximityIntents.first).savedIntent.getStringExtra("_id"))
    }

    private fun all(f: Fragment): List<Fragment> =
        listOf(f) + (if (f.isAdded) f.childFragmentManager.fragments.flatMap { all(it) } else emptyList())
}
