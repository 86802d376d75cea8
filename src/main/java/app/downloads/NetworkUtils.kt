/*
 * Answers connectivity questions through the ConnectivityManager of the stored context and
 * publishes changes on a subject. The first subscribe or observeConnectivity registers one
 * default-network callback that feeds the subject, and later calls reuse it. Nothing unregisters
 * it.
 */
package app.downloads

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject

/**
 * Connectivity checks against the application context that the app root sets at start, and a
 * stream of connectivity changes (true when connected) for subscribers.
 */
object NetworkUtils {
    /**
     * While null, every check returns false and no callback can be registered; registration is
     * tried again on the next subscription.
     */
    @JvmStatic
    var context: Context? = null

    /** Set from resources: the app runs without a network, so it is never online. */
    @JvmStatic
    var offlineMode = false

    /**
     * A PublishSubject replays nothing, so a subscriber sees only the changes made after it
     * subscribed.
     */
    private val changes = PublishSubject.create<Boolean>()
    private var callbackRegistered = false

    private val connectivityManager: ConnectivityManager?
        get() = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isConnected(): Boolean = connectivityManager?.activeNetworkInfo?.isConnected == true

    @JvmStatic
    fun isNetworkAvailable(): Boolean = isConnected()

    /** Connected, and not in the app's offline mode. */
    @JvmStatic
    fun isOnline(): Boolean = !offlineMode && isConnected()

    @JvmStatic
    fun isWifiConnected(): Boolean {
        val manager = connectivityManager ?: return false
        // With no active network the capabilities are null and the answer is false.
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    /** Calls the consumer with the connection state each time the default network comes or goes. */
    @JvmStatic
    fun subscribe(consumer: Consumer<in Boolean>): Disposable {
        registerCallback()
        return changes.subscribe(consumer)
    }

    /**
     * [subscribe] under the name the details screen uses, told the current state first: the screen
     * loads its publication on that first value.
     */
    @JvmStatic
    fun observeConnectivity(consumer: Consumer<in Boolean>): Disposable {
        registerCallback()
        // The current state is read once, at subscription, and comes before the live changes.
        return changes.startWith(isConnected()).subscribe(consumer)
    }

    /** Reports, comments and collections go through the REST API (the lead's decision: always). */
    @JvmStatic
    fun isRestApiEnabled(): Boolean = true

    /**
     * Synchronized so that concurrent first subscribers register only one callback.
     */
    @Synchronized
    private fun registerCallback() {
        if (callbackRegistered) return
        val manager = connectivityManager ?: return
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                changes.onNext(true)
            }

            override fun onLost(network: Network) {
                // Losing one network need not mean being offline: dropping Wi-Fi while mobile data
                // is up emits true.
                changes.onNext(isConnected())
            }
        })
        callbackRegistered = true
    }
}
