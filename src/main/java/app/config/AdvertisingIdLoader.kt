package app.config

import java.util.concurrent.Callable

class AdvertisingIdLoader(private val owner: DeviceIdentifier) : Callable<String?> {

    /**
     * The result may be null, as the declared return type allows.
     */
    override fun call(): String? {
        val info = ja.a_2.a(owner.context)
        return info.a
    }
}
