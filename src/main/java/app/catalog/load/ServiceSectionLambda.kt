/*
 * Builds a loading step chosen by tag. Tag 0 maps a Boolean to a Single of titles for a service,
 * and any other tag asks a section loader's factory to create a result for a qualified name.
 */
package app.catalog.load

import app.modules.SectionLoader
import app.names.FqName
import io.reactivex.Single
import app.catalog2.UserBundleTitlesTask
import io.reactivex.schedulers.Schedulers
import com.evsanor.pressreader.android.core.Service

class ServiceSectionLambda(
    private val tag: Int,
    private val target: Any
) : Function1<Any?, Any?> {

    override fun invoke(value: Any?): Any? {
        return when (tag) {
            0 -> {
                val vip = value as Boolean
                // True yields an empty list at once; false runs the user bundle titles task on the
                // computation scheduler.
                if (vip) {
                    Single.just(emptyList<Any?>())
                } else {
                    val task = UserBundleTitlesTask(target as Service)
                    Single.fromCallable(task).subscribeOn(Schedulers.computation())
                }
            }
            else -> {
                val section = value as FqName
                val loader = target as SectionLoader
                // The loader hands itself and its own storage to its factory.
                loader.factory.create(loader, section, loader.storage)
            }
        }
    }
}
