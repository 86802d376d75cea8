/*
 * Reconciles the source and target cid lists according to the loader's ConflictResolution. It
 * starts requests against the target Service as side effects and returns the list that will later
 * be added to the target.
 */
package app.conflict

import app.di5.AppRoot as Injector
import app.catalog2.NewspaperCatalogRepository as PublicationsRepository
import app.rx.subscribeLogged
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest as ApiRequest

class PublicationMerger(
    val loader: MyNewspapersLoader,
    val service: Service
) : Function2<Any?, Any?, Any?> {
    override fun invoke(fromPublications: Any?, toPublications: Any?): Any? {
        // The source list is the default result; Overwrite and Merge return it unchanged, and any
        // other strategy returns an empty list.
        var result = fromPublications as List<*>
        val targetList = toPublications as List<*>
        when (loader.strategy) {
            ConflictResolution.Overwrite -> {
                // Each target cid is fetched from the catalog repository. The requests are started
                // through subscribeLogged and this method does not wait for them.
                for (cid in targetList as List<String>) {
                    PublicationsRepository().fetchNewspaperByCid(service, cid, false).subscribeLogged()
                }
            }

            ConflictResolution.Merge -> {
                val fromSet = result.toSet()
                val toSet = targetList.toSet()
                // Publications present on only one of the two accounts
                val missing = (fromSet - toSet) union (toSet - fromSet)
                // Each cid found on only one side is sent to AddByCid on the target, for example
                // source {A,B} and target {B,C} give {A,C}. These requests are not awaited either.
                for (cid in missing as Set<String>) {
                    Injector.getInstance()
                    val settings = Injector.getInstance().userSettings
                    val request = ApiRequest(service, "mynewspapers/AddByCid")
                    request.addParam("cid", cid)
                    val single = request.execute()
                    val completable = single.ignoreElement()
                    completable.subscribeLogged()
                }
            }

            else -> result = emptyList<Any?>()
        }
        return result
    }
}
