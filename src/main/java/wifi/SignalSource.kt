package wifi

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/**
 * Delivers the hotspot access-point filter for the Wi-Fi scan. No code, resource or endpoint of
 * the app names where the filter comes from, so none is delivered: the source completes at once
 * and the scan sends no matched addresses.
 */
class SignalSource : ObservableOnSubscribe<ApiOptions.Filter> {
    override fun subscribe(emitter: ObservableEmitter<ApiOptions.Filter>) {
        emitter.onComplete()
    }
}
