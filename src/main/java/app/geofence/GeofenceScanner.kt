/*
 * Matches the device location against hotspot areas and reports matches to a HotspotManager.
 * initLocationTracking obtains a fix and passes it to loadHotspots. That method turns the fix into
 * a geohash key; when the key is uncached it requests hotspots for the surrounding area and hands
 * the result to HotspotsConsumer, and when it is cached it calls subscribeProximityAlerts. That
 * method replaces the registered system proximity alerts with one per hotspot and reports hotspots
 * already in range. start sets hotzoneCallback and stop clears it, reporting is skipped while it
 * is null, and removeAllAlerts removes alerts and listeners.
 */
package app.geofence

import android.Manifest
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import app.catalog2.HotSpotMapper
import app.downloads.ExpiringCache as HotSpotCache
import app.hotspot.HotspotManager
import app.calrilor.handlers.LogUtils
import app.calrilor.handlers.NewspaperUtils
import com.evsanor.pressreader.android.core.hotzone.model.HotSpotInfo
import com.evsanor.pressreader.android.core.hotzone.model.HotspotLocation
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.hotspots.geofence.ProximityAlertBroadcastReceiver
import ch.hsr.geohash.util.VincentyGeodesy
import ch.hsr.geohash.GeoHash
import ch.hsr.geohash.WGS84Point
import io.reactivex.internal.observers.ConsumerSingleObserver as ConsumerObserver
import androidx.core.content.ContextCompat as CompatHelpers
import app.logging.Logger2
import sk.GeofenceProvider
import io.reactivex.schedulers.Schedulers
import java.util.LinkedList

class GeofenceScanner(val context: Context) : GeofenceProvider {
    @JvmField
    val hotspotCache = HotSpotCache<List<HotSpotInfo>>(9)
    /**
     * Assigned by initLocationTracking, which init runs. checkHotspots, isNearHotspot and
     * removeAllAlerts dereference it with !!.
     */
    var locationManager: LocationManager? = null
    var providerListener: LocationListener? = null
    var proximityListener: LocationListener? = null
    var hotzoneCallback: HotspotManager? = null
    /**
     * PendingIntents of the proximity alerts currently registered; rebuilt and removed only while
     * synchronized on the list itself.
     */
    val proximityIntents = LinkedList<PendingIntent>()

    init {
        Logger2.tag("d")
        Logger2.debug("init")
        // Runs before any start call, so hotzoneCallback is still null here and reporting paths
        // that check it do nothing yet.
        initLocationTracking(false)
    }

    override fun checkHotspots(locations: ArrayList<HotspotLocation>) {
        if (hasLocationPermission(context)) {
            val criteria = Criteria().apply {
                accuracy = Criteria.ACCURACY_COARSE
            }
            // Uses the last known fix of the best enabled coarse provider; nothing happens when
            // permission is missing, no provider is enabled, or no fix is cached.
            locationManager!!.getBestProvider(criteria, true)?.let { provider ->
                val location = locationManager!!.getLastKnownLocation(provider)
                if (location != null) {
                    notifyHotspotsInRange(location, locations)
                }
            }
        }
    }

    override fun isEnabled(): Boolean =
        with(context) {
            // True only when the device has location hardware, fine-location permission is
            // granted, and GPS or network location is switched on.
            packageManager
                .hasSystemFeature(PackageManager.FEATURE_LOCATION) &&
                    hasLocationPermission(this) && isLocationProviderEnabled(this)
        }

    override fun isLocationServiceEnabled() =
        isLocationProviderEnabled(context)

    override fun isNearHotspot(hotspot: HotspotLocation): Boolean {
        if (hasLocationPermission(context)) {
            val criteria = Criteria().apply {
                accuracy = Criteria.ACCURACY_COARSE
            }
            locationManager!!.getBestProvider(criteria, true)?.let { provider ->
                val location = locationManager!!.getLastKnownLocation(provider)
                if (location != null) {
                    // True only when the single hotspot is within range and a callback is set to
                    // record it.
                    return notifyHotspotsInRange(location, listOf(hotspot))
                }
            }
        }

        return false
    }

    override fun hasPermission(): Boolean =
        hasLocationPermission(context)

    override fun requestProximityCheck(
        hotspot: String,
        latitude: Double,
        longitude: Double,
        radius: Long
    ) {
        // Does nothing without a location manager. Each call replaces proximityListener, and that
        // listener compares one fresh fix against the given centre and radius.
        locationManager?.let { manager ->
            proximityListener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    // Vincenty distance on the WGS84 ellipsoid, truncated to whole metres.
                    val distance = VincentyGeodesy.distanceInMeters(
                        WGS84Point(location.latitude, location.longitude),
                        WGS84Point(latitude, longitude)
                    ).toLong()
                    if (hotzoneCallback == null) {
                        Logger2.tag("HOTZONECONTOLER")
                        Logger2.warning("mHotzoneController is null")
                        // With no callback to report to, all alerts and listeners are removed
                        // instead.
                        removeAllAlerts()
                    } else if (isWithinRadius(distance, radius)) {
                        Logger2.debug(
                            LogUtils.tagged(Logger2, "HOTZONECONTOLER", "ProximityAlert confirmed for ")
                                .append(hotspot).toString()
                        )
                        hotzoneCallback?.saveCurrentHotspot(hotspot, latitude, longitude, radius, false)
                    } else {
                        Logger2.tag("HOTZONECONTOLER")
                        Logger2.warning("Location is out of actual radius, distance $distance vs $radius")
                    }
                }

                override fun onStatusChanged(
                    provider: String?,
                    status: Int,
                    extras: Bundle?
                ) {
                }

                override fun onProviderEnabled(provider: String) {
                }

                override fun onProviderDisabled(provider: String) {
                }
            }.also { provider ->
                try {
                    // Asks for one fix delivered on the main looper; any exception, such as a
                    // missing permission, is logged and not rethrown.
                    manager.requestSingleUpdate(
                        Criteria(), provider, Looper.getMainLooper()
                    )
                } catch (throwable: Throwable) {
                    Logger2.error(throwable)
                }
            }
        }
    }

    override fun start(callback: HotspotManager, force: Boolean) {
        // The first start stores the callback and begins tracking. Later calls keep the existing
        // callback and re-run tracking only when force is true.
        if (hotzoneCallback == null) {
            hotzoneCallback = callback
            initLocationTracking(force)
        } else if (force) {
            initLocationTracking(true)
        }
    }

    override fun stop() {
        // Does nothing when not started, so removeAllAlerts and its callback notifications run
        // only while a callback is held.
        if (hotzoneCallback != null) {
            removeAllAlerts()
            hotzoneCallback = null
        }
    }

    /**
     * Loads nearest hotspots with current location and rebuilds list of proximity alerts which will
     * inform you when device closes to particular hotspot.
     */
    fun loadHotspots(location: Location, forceStart: Boolean) {
        Logger2.debug(
            LogUtils.tagged(Logger2, "d", "loadHotspots | location == ")
                .append(location.toString()).toString()
        )

        Logger2.tag("d")
        Logger2.debug("loadHotspots | if (location != null)")
        val lat = location.latitude
        val lng = location.longitude
        // 20 bits make a 4-character base32 key (5 bits per character), so nearby fixes share one
        // coarse cell, one cache entry and one request.
        val precision = 20
        // Create a new hash
        val geoHash = GeoHash.withBitPrecision(lat, lng, precision)

        val hash = geoHash.toBase32()
        if (hotspotCache.get(hash) == null) {
            Logger2.tag("d")
            Logger2.debug("loadHotspots | if (mCache.get(hash) == null)")
            // Add neighbors bounds
            val northEast = geoHash.northernNeighbour.easternNeighbour.boundingBox.northEastCorner
            val southWest = geoHash.southernNeighbour.westernNeighbour.boundingBox.southWestCorner

            val req = RestRequest(NewspaperUtils.getService(), "SponsorshipManager/GetGeoFencingHotZoneLocations")
            req.addQueryParam("northEastLat", northEast.latitude.toString())
            req.addQueryParam("northEastLng", northEast.longitude.toString())
            req.addQueryParam("southWestLat", southWest.latitude.toString())
            req.addQueryParam("southWestLng", southWest.longitude.toString())

            // The request and mapping run on the io scheduler; the result and any error go to
            // HotspotsConsumer and GeofenceErrorConsumer.
            req.get()
                .subscribeOn(Schedulers.io())
                .map(HotSpotMapper())
                .subscribeOn(Schedulers.io())
                .subscribe(ConsumerObserver(HotspotsConsumer(this, location, hash, forceStart), GeofenceErrorConsumer()))
        } else {
            // On a cache hit the stored list is reused with no network call.
            subscribeProximityAlerts(hash, forceStart)
        }
    }

    /**
     * Reports only the first hotspot, in list order, that is in range and then returns true.
     * Without a callback, in-range hotspots are passed over and the result is false.
     */
    fun notifyHotspotsInRange(location: Location, locations: List<HotspotLocation>): Boolean {
        val currentPos = WGS84Point(location.latitude, location.longitude)
        for (hotspot in locations) {
            val distance = VincentyGeodesy.distanceInMeters(currentPos, WGS84Point(hotspot.latitude, hotspot.longitude))
            if (isWithinRadius(distance.toLong(), hotspot.radius)) {
                val callback = hotzoneCallback
                if (callback != null) {
                    callback.saveCurrentHotspot(hotspot.locationId, hotspot.latitude, hotspot.longitude, hotspot.radius, false)
                    return true
                }
            }
        }

        return false
    }

    fun initLocationTracking(forceStart: Boolean) {
        // Fetched again on every call, replacing any earlier reference.
        locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        locationManager?.let { manager ->
            val criteria = Criteria().apply {
                accuracy = Criteria.ACCURACY_COARSE
            }
            val provider = manager.getBestProvider(criteria, true)
            // Skips all setup when no enabled provider matches coarse accuracy.
            if (!TextUtils.isEmpty(provider)) {
                // Each call replaces providerListener. It loads hotspots for every fix it receives
                // with forceStart false.
                providerListener = object : LocationListener {
                    override fun onLocationChanged(location: Location) {
                        Logger2.tag("HOTZONECONTOLER")
                        Logger2.debug("onLocationChanged $location")
                        loadHotspots(location, false)
                    }

                    override fun onStatusChanged(
                        provider: String?,
                        status: Int,
                        extras: Bundle?
                    ) { }

                    override fun onProviderEnabled(provider: String) { }

                    override fun onProviderDisabled(provider: String) { }
                }

                // A cached fix is used at once with the caller's forceStart. Otherwise one update
                // is requested, and its fix arrives through providerListener with forceStart
                // false.
                val location = manager.getLastKnownLocation(provider!!)
                if (location == null) {
                    try {
                        manager.requestSingleUpdate(
                            criteria, providerListener as LocationListener,
                            Looper.getMainLooper()
                        )
                    } catch (throwable: Throwable) {
                        Logger2.error(throwable)
                    }
                } else {
                    loadHotspots(location, forceStart)
                }

                Logger2.tag("HOTZONECONTOLER")
                Logger2.debug("GeofenceScanner inited")
            }
        }
    }

    /**
     * Removes all proximity and common listeners.
     */
    fun removeAllAlerts() {
        try {
            // Alert removal and listener removal sit in separate try blocks, so an exception in
            // the first still lets the listeners be removed.
            synchronized(proximityIntents) {
                for (proximityIntent in proximityIntents) {
                    locationManager!!.removeProximityAlert(proximityIntent)
                }
                proximityIntents.clear()
            }
        } catch (e: Exception) {
            Logger2.error(e)
        }

        try {
            if (locationManager != null && providerListener != null) {
                locationManager!!.removeUpdates(providerListener!!)
            }
            if (locationManager != null && proximityListener != null) {
                locationManager!!.removeUpdates(proximityListener!!)
            }
        } catch (e: Exception) {
            Logger2.error(e)
        }

        // Tells the callback the current hotspot is gone, passing null to handleHotspot.
        if (hotzoneCallback != null) {
            hotzoneCallback!!.clearCurrentHotspot()
            hotzoneCallback!!.handleHotspot(null, false)
        }
    }

    /**
     * Invoke whenever we need to rebuild proximity tracking for all in range hotspots.
     *
     * @param hash - Hash of current geoposition which acts as a key for the cached hotspots list.
     */
    fun subscribeProximityAlerts(hash: String, forceStart: Boolean) {
        Logger2.tag("d")
        Logger2.debug("subscribeForProximityAlert")

        var notifiedOnHotspot = false
        val manager = locationManager
        if (manager != null && !hash.equals(null)) {
            synchronized(proximityIntents) {
                // Old alerts are removed and forgotten before new ones are added, so the
                // registered set tracks the cached list for this hash.
                for (proximityIntent in proximityIntents) {
                    manager.removeProximityAlert(proximityIntent)
                }
                proximityIntents.clear()
                // Callers must have cached a list for hash first.
                val hotSpots = hotspotCache.get(hash)!!
                hotSpots.forEachIndexed { i, hotSpot ->
                    if (hotSpot.radius > 0) {
                        val intent = Intent(context, ProximityAlertBroadcastReceiver::class.java).apply {
                            putExtra("_id", hotSpot.id)
                            putExtra("_lat", hotSpot.latitude)
                            putExtra("_lng", hotSpot.longitude)
                            putExtra("_rad", hotSpot.radius)
                        }
                        // The list index serves as the request code, so each hotspot gets its own
                        // PendingIntent; FLAG_UPDATE_CURRENT refreshes the extras of an existing
                        // intent with the same code.
                        val pendingIntent = PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
                        proximityIntents.add(pendingIntent)

                        Logger2.tag("d")
                        Logger2.debug("addProximityAlert | lat == ${hotSpot.latitude} | lng == ${hotSpot.longitude} radius == ${hotSpot.radius}")
                        // Each alert expires after 24 hours (86,400,000 ms).
                        manager.addProximityAlert(hotSpot.latitude, hotSpot.longitude, hotSpot.radius.toFloat(), 24 * 60 * 60 * 1000L, pendingIntent)

                        // Uses the distance stored on the hotspot record, not a fresh fix. Every
                        // in-range hotspot is reported, unlike notifyHotspotsInRange, which stops
                        // at the first.
                        if (isWithinRadius(hotSpot.distance, hotSpot.radius) && hotzoneCallback != null) {
                            Logger2.tag("d")
                            Logger2.debug("before onHotspotApproached | id == ${hotSpot.id}")
                            hotzoneCallback?.saveCurrentHotspot(hotSpot.id, hotSpot.latitude, hotSpot.longitude, hotSpot.radius, forceStart)
                            notifiedOnHotspot = true
                        }
                    }
                }
                // When no hotspot was reported, a forced start still asks the callback to fetch
                // status.
                if (!notifiedOnHotspot && hotzoneCallback != null) {
                    if (forceStart) {
                        hotzoneCallback?.fetchStatus(true)
                    }
                }
            }
        } else if (forceStart && hotzoneCallback != null) {
            // The same forced status fetch happens when there is no location manager.
            hotzoneCallback?.fetchStatus(true)
        }
    }

    companion object {
        const val INITIAL_VALUE = 0

        @JvmStatic
        fun isLocationProviderEnabled(context: Context): Boolean {
            try {
                val service = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // Either the GPS or the network provider counts as enabled; any exception gives
                // false.
                return service.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                        service.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            } catch (e: Exception) {
                Logger2.error(e)
                return false
            }
        }

        @JvmStatic
        fun hasLocationPermission(context: Context): Boolean =
            CompatHelpers.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ==
                    PackageManager.PERMISSION_GRANTED

        @JvmStatic
        fun isWithinRadius(distance: Long, radius: Long): Boolean {
            // A radius of 0 becomes 100 m: distance 99 with radius 0 is in range, distance 100 is
            // not. The comparison is strict, so a distance equal to the radius counts as outside.
            val finalRadius = if (radius == 0L) {
                radius + 100
            } else {
                radius
            }

            return distance < finalRadius
        }
    }
}
