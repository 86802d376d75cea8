/*
 * Tracks the hotzone status for the current network and saved location, fetches it from the
 * service, and passes results to observers, notifications and the geofence provider. fetchStatus
 * queues fetchHotspotStatus on the io scheduler. That call builds an XML body from the connected
 * access point, the filtered nearby access points and the saved location id, then runs a
 * get-hotspot-status request whose parser listeners fill a status holder and a location list.
 * observeStatus subscribes a caller and either replays the cached status or schedules a reload
 * through message 1 of the main-thread handler, which fetches only while statusSubject has
 * observers. The opt-out flag, location permission prompts and per-id notification throttling
 * decide whether the geofence provider runs and whether a system notification is shown.
 */
package app.hotspot

import android.content.Context
import android.content.DialogInterface
import android.content.SharedPreferences
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Pair
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import app.catalog2.ActivationRequest
import app.catalog2.CacheHolder
import app.catalog2.TaskDispatcher
import bloom.Hashing
import com.evsanor.pressreader.android.core.hotzone.model.HotspotLocation
import com.evsanor.theborneopost.android.R
import app.downloads.BooleanHolder
import app.downloads.NetworkUtils
import common.ScanResultComparator
import app.downloads.ServiceReachability
import app.downloads.UserNotification
import compat.CompatHelpers
import app.config.AppConfig
import app.config.AppSettings
import app.config.ConfigRepository
import app.feed.ServiceRequestMapper
import permissions.PermissionRequester
import app.prefs.PrefsHelper
import app.geo2.StatusItem
import wifi.ApiOptions
import wifi.FilterReceiver
import sk.GeofenceProvider
import android.content.Intent
import android.provider.Settings
import wifi.SignalSource
import dagger.Lazy
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.internal.disposables.EmptyDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.internal.observers.EmptyCompletableObserver
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import java.math.BigInteger
import java.util.ArrayList
import java.util.Collections

class HotspotManager(
    @JvmField val appContext: Context,
    @JvmField val coreService: ServiceReachability,
    @JvmField val appConfig: AppConfig,
    @JvmField val preferencesProvider: AppSettings,
    @JvmField val notificationHelper: UserNotification,
    @JvmField val mManager: Lazy<ConfigRepository>
) {
    /**
     * Declared as a fun interface so callers can pass a lambda to observeStatus; each pair holds a
     * status and whether it differs from the one before.
     */
    fun interface StatusCallback : Consumer<Pair<StatusItem, Boolean>>

    @JvmField
    val statusSubject: PublishSubject<Pair<StatusItem, Boolean>> = PublishSubject.create()

    @JvmField
    val refreshSubject: PublishSubject<Pair<StatusItem, Boolean>> = PublishSubject.create()

    @JvmField
    val disposables = CompositeDisposable()

    @JvmField
    @Volatile
    var scanEnabled = false

    @JvmField
    @Volatile
    var lastRefreshTime: Long = 0

    @JvmField
    var lastNetworkKey: String? = null

    @JvmField
    @Volatile
    var refreshIntervalMillis = 0

    @JvmField
    var pendingAction: Runnable? = null

    @JvmField
    var pendingId: String? = null

    @JvmField
    @Volatile
    var currentStatus: StatusItem =
        StatusItem("", StatusItem.Status.NOT_AVAILABLE, "", "", "", "", true, 0L)
    @JvmField
    @Volatile
    var previousStatus: StatusItem =
        StatusItem("", StatusItem.Status.NOT_AVAILABLE, "", "", "", "", true, 0L)
    @JvmField
    var scanCollector: ApiOptions? = null
    @JvmField
    var geofenceController: GeofenceProvider? = null
    val geofenceManager: GeofenceProvider? get() = geofenceController
    val isScanEnabled: Boolean get() = scanEnabled
    /** The hotzone status last fetched (callers read it as currentHotzone or lastStatus). */
    val currentHotzone: StatusItem get() = currentStatus
    val lastStatus: StatusItem get() = currentStatus
    @JvmField
    var lastNotifiedId: String? = null
    @JvmField
    var lastWelcomeId: String? = null

    @JvmField
    val messageHandler: Handler
    @JvmField
    val prefs: SharedPreferences

    fun isGeofenceEnabled(): Boolean {
        // Treated as disabled when no geofence provider is attached.
        return this.geofenceController?.isEnabled() ?: false
    }

    /**
     * Removes all four current-location keys together, so getCurrentHotspot then returns null.
     */
    fun clearCurrentHotspot() {
        prefs.edit()
            .remove("HS.CURRENT.ID")
            .remove("HS.CURRENT.LAT")
            .remove("HS.CURRENT.LNG")
            .remove("HS.CURRENT.RADIUS")
            .apply()
    }

    /**
     * Rebuilds the saved location only when its id is present; coordinates come back from floats,
     * so they carry about seven significant digits, and a missing coordinate reads as 0.
     */
    fun getCurrentHotspot(): HotspotLocation? {
        val currentId = prefs.getString("HS.CURRENT.ID", null)
        return if (currentId != null) {
            val lat = prefs.getFloat("HS.CURRENT.LAT", 0f)
            val lng = prefs.getFloat("HS.CURRENT.LNG", 0f)
            val radius = prefs.getLong("HS.CURRENT.RADIUS", 0L)
            HotspotLocation(currentId, lat.toDouble(), lng.toDouble(), radius)
        } else {
            null
        }
    }

    /**
     * Offline, the fetch cannot run, so only a local notification is shown, throttled per id by
     * shouldShowNotification. Online, wasInside becomes the emitRefresh flag of the fetch.
     */
    fun handleHotspot(id: String?, wasInside: Boolean) {
        if (!NetworkUtils.isOnline()) {
            if (!TextUtils.isEmpty(id) && shouldShowNotification(id)) {
                val context = appContext
                val appName = context.getString(R.string.app_label)
                val message = context.getString(R.string.hotspot_nearby_offline)
                UserNotification.showNotification(context, appName, message)
                recordNotification(id)
            }
        } else {
            fetchStatus(wasInside)
        }
    }

    /**
     * Does nothing unless the hotspot feature is on and a current service exists. The fetch runs
     * on the io scheduler, and onErrorComplete keeps a failure from reaching the empty observer.
     * The observer is kept in disposables so disposePending can cancel it.
     */
    fun fetchStatus(emitRefresh: Boolean) {
        if (appConfig.featureFlags.isHotspotsEnable && coreService.serviceManager.getCurrentService() != null) {
            val action = Action { fetchHotspotStatus(emitRefresh) }
            val single: Completable = Completable.fromAction(action).subscribeOn(Schedulers.io())
            val observable: Completable = single.onErrorComplete()
            val observer = EmptyCompletableObserver()
            observable.subscribe(observer)
            disposables.add(observer)
        }
    }

    fun fetchHotspotStatus(emitRefresh: Boolean) {
        // The holder starts with the current status, so if the response carries no account-status,
        // the status counts as unchanged.
        val statusHolder = BooleanHolder<StatusItem>(currentStatus)
        val service = coreService.serviceManager.getCurrentService()

        // Recorded before the request so observeStatus can judge freshness even if the request
        // then fails.
        lastNetworkKey = networkId()
        lastRefreshTime = System.currentTimeMillis()

        val body = StringBuilder()
        val wifiManager = NetworkUtils.context!!.applicationContext.getSystemService("wifi") as WifiManager?
        val bssid: String? = try {
            val connectionInfo = wifiManager!!.connectionInfo
            if (connectionInfo != null) connectionInfo.bssid else ""
        } catch (th: Throwable) {
            Timber.e(th)
            ""
        }
        body.append("<CurrentMACAddress>${parseMac(bssid)}</CurrentMACAddress>")

        if (scanCollector != null) {
            val matches = StringBuilder()
            val collector = scanCollector!!
            // Scan results are read only when both location permissions are granted (0 is
            // PERMISSION_GRANTED); otherwise, and on any error, the list is empty.
            val results: List<ScanResult> = try {
                val context = NetworkUtils.context
                if (context != null &&
                    CompatHelpers.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0 &&
                    CompatHelpers.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                    val scanManager = context.applicationContext.getSystemService("wifi") as WifiManager?
                    val scanResults = scanManager?.scanResults
                    if (scanResults != null && scanResults.isNotEmpty()) {
                        Collections.sort(scanResults, ScanResultComparator())
                        scanResults
                    } else {
                        ArrayList()
                    }
                } else {
                    ArrayList()
                }
            } catch (th: Throwable) {
                Timber.e(th)
                ArrayList()
            }

            // Keeps only the access points whose address passes every hash probe of the filter.
            val parsedBssids = ArrayList<BigInteger>(10)
            for (res in results) {
                // The hashed key is the decimal string of the numeric address; for example,
                // 00:00:00:00:01:0a becomes 266 and is hashed as the bytes of "266".
                val ad_version = parseMac(res.BSSID)
                val filter = collector.filter
                if (filter != null && ad_version != null) {
                    val pr_count = filter.hashCount
                    val bits = filter.bitCount
                    val addrBytes = ad_version.toString().toByteArray()
                    // The second hash is seeded with the first, and both are read as unsigned
                    // 32-bit values, which the 0xFFFFFFFF mask enforces.
                    val hash_1 = Hashing.hash32(addrBytes, addrBytes.size, -1756908916).toLong() and 0xFFFFFFFFL
                    val hash_2 = Hashing.hash32(addrBytes, addrBytes.size, hash_1.toInt()).toLong() and 0xFFFFFFFFL
                    var matchCount = 0
                    for (i in 0 until pr_count) {
                        // Probe i uses bit (hash_1 + i*hash_2) mod 2^32 mod bitCount. For hash_1 =
                        // 100, hash_2 = 7, 64 bits and i = 2, this gives bit 114 mod 64 = 50, read
                        // as bit 2 (mask 4) of byte 6.
                        val bit_idx = ((hash_1 + i * hash_2) and 0xFFFFFFFFL).rem(bits)
                        val byteElem = filter.bits[(bit_idx shr 3).toInt()]
                        if (((1 shl (bit_idx % 8).toInt()).toByte().toInt() and byteElem.toInt()) != 0) {
                            matchCount++
                        }
                    }
                    // An address is kept only when every probe hits a set bit; one unset bit
                    // rejects it.
                    if (matchCount == pr_count) {
                        parsedBssids.add(ad_version)
                    }
                }
            }

            // The kept addresses are joined with commas in scan-sort order, and the element is
            // omitted entirely when none pass.
            for (item in parsedBssids) {
                if (matches.isNotEmpty()) {
                    matches.append(",")
                }
                matches.append(item)
            }

            if (matches.isNotEmpty()) {
                body.append("<HotSpotMACAddresses>").append(matches).append("</HotSpotMACAddresses>")
            }
        }

        val currentHotspot = getCurrentHotspot()
        if (currentHotspot != null) {
            // The saved location id tells the service which geofence the device is in.
            body.append("<geo-fence-id>").append(currentHotspot.locationId).append("</geo-fence-id>")
        }

        val req = ActivationRequest("get-hotspot-status", false)
        req.extraXml = body.toString()
        // These listeners run during execute and write into statusHolder and locations, so both
        // are only meaningful after execute returns.
        req.responseElement
            .getChild("account-status")
            .setStartElementListener(HotZoneElementListener(this, statusHolder))
        req.responseElement
            .getChild("call-interval")
            .setEndTextElementListener(CheckedSilentlyRunnable(this))
        val locations = ArrayList<HotspotLocation>()
        req.responseElement
            .getChild("account-status")
            .getChild("hotzone-locations")
            .getChild("location")
            .setStartElementListener(ParserListener(locations))

        try {
            req.execute(service, null)
            // Compared with equals against the status held before the request; a failed execute
            // skips everything below, leaving currentStatus as it was.
            val statusChanged = currentStatus != statusHolder.value
            if (locations.isNotEmpty()) {
                // Only a non-empty location list is passed to the geofence provider, so an empty
                // response keeps its earlier locations.
                geofenceController?.checkHotspots(locations)
            }
            val geoController = geofenceController
            // The provider runs only while scanning is enabled, the user has not opted out and the
            // provider is enabled; in every other case with a provider present it is stopped.
            if (scanEnabled && !isOptedOut() && geoController != null && geoController.isEnabled()) {
                geofenceController!!.start(this, false)
            } else if (geofenceController != null && (!scanEnabled || isOptedOut() || !geofenceController!!.isEnabled())) {
                geofenceController!!.stop()
            }
            if (emitRefresh) {
                refreshSubject.onNext(Pair(statusHolder.value, statusChanged))
            }
            if (statusChanged) {
                // A status change clears the cache (trimToSize(-1)), and a failure there is logged
                // without aborting the update.
                CacheHolder.getCache()?.let {
                    try { it.trimToSize(-1) } catch (th: Exception) { Timber.e(th) }
                }
                // previousStatus must take the old value before currentStatus is overwritten, or
                // observeStatus would see no change.
                previousStatus = currentStatus
                currentStatus = statusHolder.value
                statusSubject.onNext(Pair(statusHolder.value, statusChanged))
                // With no observer, a system notification stands in: it shows the welcome message,
                // or the title when that is empty, for an active status and is throttled per id.
                // An inactive status, or an observer that will show it in place, cancels the
                // notification.
                if (!statusSubject.hasObservers()) {
                    if (currentStatus.isActive) {
                        if (shouldShowNotification(currentStatus.id)) {
                            val context2 = appContext
                            val appTitle2 = context2.getString(R.string.app_label)
                            val contentText2 = if (TextUtils.isEmpty(currentStatus.welcomeMessage)) currentStatus.title else currentStatus.welcomeMessage
                            UserNotification.showNotification(context2, appTitle2, contentText2)
                            recordNotification(currentStatus.id)
                        }
                    } else {
                        UserNotification.cancelNotification(appContext)
                    }
                } else {
                    UserNotification.cancelNotification(appContext)
                }
            }
        } catch (th: Exception) {
            Timber.e(th)
        }
    }

    fun isOptedOut(): Boolean {
        // Read from the app-wide preferences, not the Hotspot file; it is written by setOptOut.
        return preferencesProvider.preferences.getBoolean("HS.LOCFENC.OPTOUT", false)
    }

    /**
     * Coordinates are stored as floats and the radius as a long. apply updates the in-memory
     * preferences at once, so the fetch started by handleHotspot already sees the new id.
     */
    fun saveCurrentHotspot(
        id: String?,
        latitude: Double,
        longitude: Double,
        radiusMeters: Long,
        inside: Boolean
    ) {
        prefs.edit()
            .putString("HS.CURRENT.ID", id)
            .putFloat("HS.CURRENT.LAT", latitude.toFloat())
            .putFloat("HS.CURRENT.LNG", longitude.toFloat())
            .putLong("HS.CURRENT.RADIUS", radiusMeters)
            .apply()
        handleHotspot(id, inside)
    }

    /**
     * The per-id timestamp drives the interval check in shouldShowNotification; the last id is
     * kept both in memory and on disk for the switch check.
     */
    fun recordNotification(id: String?) {
        prefs.edit()
            .putLong("HS.NOTIF.$id", System.currentTimeMillis())
            .putString("HS.NOTIF.LAST", id)
            .apply()
        this.lastNotifiedId = id
    }

    fun disposePending() {
        try {
            // Locks on statusSubject, like observeStatus, so clearing cannot interleave with a new
            // subscription.
            synchronized(statusSubject) {
                if (!statusSubject.hasObservers()) {
                    disposables.clear()
                }
            }
        } catch (th: IllegalStateException) {
            Timber.e(th)
        }
    }

    /**
     * The caller receives on the main thread; onTerminateDetach drops references to the consumer
     * once the stream ends or is disposed.
     */
    fun observeStatus(consumer: StatusCallback): Disposable {
        try {
            synchronized(statusSubject) {
                val observed = statusSubject.observeOn(AndroidSchedulers.mainThread())
                val result = observed.onTerminateDetach().subscribe(consumer)
                val changed = currentStatus.status != previousStatus.status
                // With the feature off, no fetch can run, so the cached status is replayed
                // immediately.
                if (!appConfig.featureFlags.isHotspotsEnable) {
                    statusSubject.onNext(Pair(currentStatus, changed))
                } else {
                    if (!statusSubject.hasObservers()) {
                        val dispatcher = TaskDispatcher(1, this)
                        val d = coreService.subscribe(dispatcher)
                        disposables.add(d)
                    }
                    val oldKey = lastNetworkKey
                    val newKey = networkId()
                    // The cache counts as valid when both keys are empty (no Wi-Fi then or now),
                    // or when the old key is set and equal to the new one. For example, old null
                    // and new "aa:bb:.." gives false and forces a reload.
                    val validCache = if (TextUtils.isEmpty(oldKey) && TextUtils.isEmpty(newKey)) true
                    else if (!TextUtils.isEmpty(oldKey) && oldKey == newKey) true else false

                    // Reload unless the network is unchanged and the last status is still fresh.
                    if (!validCache || System.currentTimeMillis() - lastRefreshTime > refreshIntervalMillis) {
                        // Removing before re-posting debounces reloads: several triggers within
                        // 250 ms collapse into one fetch.
                        messageHandler.removeMessages(1)
                        messageHandler.sendEmptyMessageDelayed(1, 250L)
                    } else {
                        // The fresh cached status is replayed, and any system notification is
                        // cancelled because an observer now shows the state.
                        statusSubject.onNext(Pair(currentStatus, changed))
                        UserNotification.cancelNotification(appContext)
                    }
                }
                return result
            }
        } catch (th: IllegalStateException) {
            Timber.e(th)
            // On failure the caller still gets a disposable, which does nothing.
            return EmptyDisposable.INSTANCE
        }
    }

    fun requestLocationPermission(activity: FragmentActivity, requestCode: Int, afterGranted: Runnable?) {
        // A null argument keeps any action stored by an earlier call.
        if (afterGranted != null) {
            pendingAction = afterGranted
        }
        if (CompatHelpers.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") != 0) {
            // Once the permission was asked before, a rationale dialog is shown; its allow button
            // requests the permission with code 22001.
            if (activity.getSharedPreferences(AppConfig.databaseName, 0).getBoolean("Permission.Asked.android.permission.ACCESS_FINE_LOCATION", false)) {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.hotspot_enable_gifts)
                builder.setMessage(R.string.hotspot_enable_location_application)
                builder.setPositiveButton(R.string.btn_allow) { _, _ ->
                    ActivityCompat.requestPermissions(activity, arrayOf("android.permission.ACCESS_FINE_LOCATION"), 22001)
                }
                builder.setNegativeButton(R.string.btn_cancel) { _, _ -> pendingAction = null }
                val onCancel = DialogInterface.OnCancelListener { pendingAction = null }
                builder.setOnCancelListener(onCancel)
                builder.setCancelable(true)
                builder.show()
                return
            } else if (requestCode == 125) {
                ActivityCompat.requestPermissions(activity, arrayOf("android.permission.ACCESS_FINE_LOCATION"), requestCode)
                return
            } else if (PermissionRequester.requestPermission(activity, "android.permission.ACCESS_FINE_LOCATION")) {
                return
            }
        }

        // After permission, code 22001 also requires location services; when they are off, a
        // dialog offers the location settings screen, and the pending action waits.
        if (requestCode == 22001 && geofenceController != null && geofenceController!!.hasPermission()) {
            if (!geofenceController!!.isLocationServiceEnabled()) {
                val builder = AlertDialog.Builder(activity)
                builder.setTitle(R.string.hotspot_enable_gifts)
                builder.setMessage(R.string.hotspot_enable_location)
                builder.setPositiveButton(R.string.btn_allow) { _, _ ->
                    activity.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }
                builder.setNegativeButton(R.string.btn_cancel) { _, _ -> pendingAction = null }
                val onCancel = DialogInterface.OnCancelListener { pendingAction = null }
                builder.setOnCancelListener(onCancel)
                builder.setCancelable(true)
                builder.show()
                return
            }
            runPendingAction()
        }
    }

    fun runPendingAction() {
        // Starts the geofence provider under the same conditions as after a fetch.
        if (scanEnabled && !isOptedOut() && geofenceController != null && geofenceController!!.isEnabled()) {
            geofenceController!!.start(this, false)
        }
        pendingAction?.let {
            // Cleared before running so the action runs once even if it triggers another call
            // here.
            pendingAction = null
            it.run()
        }
    }

    /**
     * Persists the flag first, so isOptedOut agrees with the start or stop that follows;
     * notifyTopicChange is passed only when starting.
     */
    fun setOptOut(optOut: Boolean, notifyTopicChange: Boolean) {
        PrefsHelper.putBoolean(preferencesProvider.preferences, "HS.LOCFENC.OPTOUT", optOut)
        if (optOut) {
            geofenceController?.let {
                it.stop()
            }
        } else if (scanEnabled && geofenceController != null && geofenceController!!.isEnabled()) {
            geofenceController!!.start(this, notifyTopicChange)
        }
    }

    fun shouldShowNotification(id: String?): Boolean {
        // Holds true when notifications are off for the current status, which suppresses any
        // notification, as does an empty id.
        val notificationsEnabledState = !currentStatus.notificationEnabled
        if (TextUtils.isEmpty(id) || notificationsEnabledState) {
            return false
        }
        val timeOfLast = prefs.getLong("HS.NOTIF.$id", 0)
        // The configured value is taken as hours: for example, 3 becomes 10,800,000 ms that must
        // pass since the last notification for this id.
        val interval = mManager.get().getInt(3, "HOTSPOT_NOTIFICATION_INTERVAL") * 3600000L
        val showOnSwitch = mManager.get().getBoolean("NOTIFICATION_SHOW_ON_SWITCH", false)

        val timeDiff = System.currentTimeMillis() - timeOfLast

        val intervalReached = timeDiff > interval
        // With show-on-switch on, moving to a different id notifies at once regardless of the
        // interval; a never-notified id has time 0, so it passes the interval check.
        val reallySwitched = showOnSwitch && id != lastNotifiedId
        val res = intervalReached || reallySwitched

        Timber.tag("HOTZONE").d("$id shouldShowNotification ${res}: ${System.currentTimeMillis() - timeOfLast > interval} || ${showOnSwitch && id != lastNotifiedId}")
        return res
    }

    /** The access point of the current Wi-Fi connection: the status is cached per network. */
    private fun networkId(): String? {
        // Null when Wi-Fi is off, which observeStatus treats as the same network as another null
        // or empty key.
        if (!NetworkUtils.isWifiConnected()) return null
        val wifiManager = NetworkUtils.context?.applicationContext?.getSystemService(Context.WIFI_SERVICE) as WifiManager?
        return wifiManager?.connectionInfo?.bssid
    }

    /** "aa:bb:cc:dd:ee:ff" as a number; null for an empty or malformed address. */
    private fun parseMac(mac: String?): BigInteger? =
        mac?.replace(":", "")?.takeIf { it.length == 12 }?.let { runCatching { BigInteger(it, 16) }.getOrNull() }

    init {
        val looper: Looper? = Looper.getMainLooper()
        messageHandler = object : Handler(looper!!) {
            override fun handleMessage(message: Message) {
                // A reload fetches only while someone observes statusSubject, so a queued message
                // does nothing once all observers are gone.
                if (message.what == 1) {
                    val text = "RELOAD hasObservers: " + statusSubject.hasObservers()
                    Timber.tag("HOTZONE").d(text)
                    if (statusSubject.hasObservers()) {
                        fetchStatus(false)
                    }
                }
                super.handleMessage(message)
            }
        }
        // Notification state is restored here before any fetch can call shouldShowNotification.
        prefs = preferencesProvider.context.getSharedPreferences("Hotspot", 0)
        lastNotifiedId = prefs.getString("HS.NOTIF.LAST", null)
        lastWelcomeId = prefs.getString("HS.WELCOME.LAST", null)

        if (appConfig.featureFlags.isHotspotsEnable) {
            if (scanEnabled) {
                val collector = ApiOptions()
                val src = SignalSource()
                val observable = Observable.create(src).subscribeOn(Schedulers.io())
                val receiver = FilterReceiver(collector)
                val onNext = ServiceRequestMapper(2, receiver)
                val onError = Consumer<Throwable> { Timber.tag("WifiScanner").e(it) }
                observable.subscribe(onNext, onError, Functions.EMPTY_ACTION)
                scanCollector = collector
            }

            // When the welcome popup should show on every start, the last shown welcome id is
            // forgotten both in memory and on disk.
            if (mManager.get().getBoolean("HOTSPOT_WELCOME_POPUP_SHOW_ON_START", true)) {
                lastWelcomeId = null
                prefs.edit().remove("HS.WELCOME.LAST").apply()
            }

            messageHandler.removeMessages(1)
            // Queues an immediate reload, which fetches only if an observer has subscribed by the
            // time the main looper handles it.
            messageHandler.sendEmptyMessage(1)

            if (scanEnabled && !isOptedOut() && geofenceController != null && geofenceController!!.isEnabled()) {
                geofenceController!!.start(this, false)
            }

            // Subscribed once here for the life of the manager; disposePending can clear it along
            // with the fetches.
            val listener = TaskDispatcher(1, this)
            val conn = coreService.subscribe(listener)
            disposables.add(conn)

            // A network change reloads the status (debounced) while someone observes it.
            disposables.add(NetworkUtils.subscribe {
                if (statusSubject.hasObservers()) {
                    messageHandler.removeMessages(1)
                    messageHandler.sendEmptyMessageDelayed(1, 250L)
                }
            })
        }
    }
}
