/*
 * Fetches the device advertising ID on the calling thread, using the owner's context, so it suits
 * wrapping in Single.fromCallable off the main thread.
 */
package app.config

import java.util.concurrent.Callable
import com.google.android.gms.ads.identifier.AdvertisingIdClient

class AdvertisingIdLoader(private val owner: DeviceIdentifier) : Callable<String?> {

    override fun call(): String? {
        val info = AdvertisingIdClient.getAdvertisingIdInfo(owner.context)
        return info.id
    }
}
