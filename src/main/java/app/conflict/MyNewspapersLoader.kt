/*
 * Migrates saved newspapers between accounts. It requests the GetMyNewspapers list once for the
 * source account and once for the target Service, and parses both with the same parser. Single.zip
 * then passes the two lists to PublicationMerger, which applies the chosen ConflictResolution.
 * UserInfoCombiner forwards the merged list to PublicationListMapper, which turns it into one add
 * per publication on the target.
 */
package app.conflict

import app.di5.AppRoot as Injector
import app.publications.ParseResponseFunction
import app.publications.PublicationsParser
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.Single
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest as ApiRequest
import io.reactivex.schedulers.Schedulers

class MyNewspapersLoader(val strategy: ConflictResolution) : AccountSettingsMigration {
    override fun migrate(to: Service, from: String): Completable {
        Injector.getInstance()
        val mySettings = Injector.getInstance().userSettings
        val currentService = Injector.getInstance().serviceManager.getCurrentService()
        val sourceCall = ApiRequest(currentService, "mynewspapers/GetMyNewspapers")
        // The source list is requested through the current service, with sourceAccount set to the
        // account being migrated from.
        sourceCall.sourceAccount = from
        val sourceSingle = sourceCall.execute()
        val parser = PublicationsParser.instance
        val sourceRequest = sourceSingle.map(ParseResponseFunction(parser))

        Injector.getInstance()
        val targetSettings = Injector.getInstance().userSettings
        val targetCall = ApiRequest(to, "mynewspapers/GetMyNewspapers")
        // With sourceAccount cleared, this request reads the target Service's own list.
        targetCall.sourceAccount = null
        val targetSingle = targetCall.execute()
        val targetRequest = targetSingle.map(ParseResponseFunction(parser))

        val merger = PublicationMerger(this, to)
        // zip waits for both parsed lists; an error from either request fails the whole migration,
        // and the merger is never called.
        val mergePublications = Single.zip(sourceRequest, targetRequest, UserInfoMapper(0, merger))

        val fetchPublications = PublicationListMapper(to)
        val addPublications = UserInfoCombiner(fetchPublications)

        // The merged list is then expanded into per-publication adds, observed on the computation scheduler.
        return mergePublications.flatMapCompletable { addPublications.apply(it) as CompletableSource }.observeOn(Schedulers.computation())
    }
}
