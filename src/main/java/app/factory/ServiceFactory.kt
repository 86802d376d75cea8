/*
 * Builds one of two objects chosen by kind: for 0, a MediaPlaybackController pointed at
 * RadioService; for any other value, a new SectionItemContent. Both branches require the provider
 * to yield a Context and the module to be the branch's expected type, MethodSignatures or p5_2, or
 * the casts throw ClassCastException.
 */
package app.factory

import android.content.ComponentName
import android.content.Context
import app.downloads.SectionItemContent
import com.google.android.gms.internal.play_billing.p5_2
import com.evsanor.pressreader.android.radio.v2.service.RadioService
import dagger.internal.Factory
import app.media.browse.MediaPlaybackController
import javax.inject.Provider

// kind selects which dependency this factory builds
class ServiceFactory(private val module: Any, private val contextProvider: Provider<*>, private val kind: Int) :
    Factory<Any> {
    override fun get(): Any = when (kind) {
        0 -> {
            // 0: radio playback controller
            val context = contextProvider.get() as Context
            (module as MethodSignatures).javaClass
            // The ComponentName names RadioService within the supplied context, and the controller
            // is built around it.
            MediaPlaybackController(context, ComponentName(context, RadioService::class.java))
        }
        else -> {
            contextProvider.get() as Context
            (module as p5_2).javaClass
            SectionItemContent()
        }
    }
}
