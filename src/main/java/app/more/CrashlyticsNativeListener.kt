package app.more

import android.util.Log
import callbacks.ValueConsumer
import components.ComponentProvider
import components.LazyComponents.CompletionListener
import crashreport.NativeComponent
import crashreport.NativeComponentHolder

// Adapts a Kotlin function to the consumer callback, or stores the native crash component once it is available.
class CrashlyticsNativeListener(private val kind: Int, private val captured: Any) : ValueConsumer<Any?>, CompletionListener {
    override fun onAvailable(provider: ComponentProvider) {
        // The captured value must be a NativeComponentHolder here, but a one-argument function in
        // accept.
        val holder = (captured as NativeComponentHolder)
        // Level 3 is Log.DEBUG; the message is logged only when debug logging is enabled for this
        // tag.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null)
        // Stores the provided component in the holder's reference once available.
        holder.componentRef.set(provider.get() as NativeComponent)
    }

    override fun accept(t: Any?) {
        // Both kinds invoke the captured value as a one-argument function.
        when (kind) {
            0 -> (captured as (Any?) -> Any?).invoke(t)
            else -> (captured as (Any?) -> Any?).invoke(t)
        }
    }
}
