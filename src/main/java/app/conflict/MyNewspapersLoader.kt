package app.conflict

import app.di.Injector
import app.publications.ParseResponseFunction
import app.publications.PublicationsParser
import app.services.CurrentService
import ax.b_2
import ax.v_2
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.ApiRequest
import px.n_2
import px.r_2
import yx.a_2

class MyNewspapersLoader(val strategy: ConflictResolution) : AccountSettingsMigration {
    /**
     * Loads both publication lists, the source through the current service with sourceAccount set
     * to from, the target through to.
     */
    override fun migrate(to: Service, from: String): b_2 {
        Injector.getInstance().checkInitialized()
        val mySettings = Injector.getInstance().userSettings
        val currentService = CurrentService.get()
        val sourceCall = ApiRequest(currentService, "mynewspapers/GetMyNewspapers")
        sourceCall.sourceAccount = from
        val sourceSingle = sourceCall.execute()
        val parser = PublicationsParser.instance
        val sourceRequest = r_2(sourceSingle, ParseResponseFunction(parser))

        Injector.getInstance().checkInitialized()
        val targetSettings = Injector.getInstance().userSettings
        val targetCall = ApiRequest(to, "mynewspapers/GetMyNewspapers")
        // Null sourceAccount makes the target call act on the target account itself.
        targetCall.sourceAccount = null
        val targetSingle = targetCall.execute()
        val targetRequest = r_2(targetSingle, ParseResponseFunction(parser))

        val merger = PublicationMerger(this, to)
        // Both lists are combined pairwise; PublicationMerger applies the chosen conflict
        // strategy.
        val mergePublications = v_2.x(sourceRequest, targetRequest, UserInfoMapper(0, merger))

        val fetchPublications = PublicationListMapper(to)
        val addPublications = UserInfoCombiner(fetchPublications)

        // The merged list is then expanded into per-publication adds, observed on a_2.b.
        return n_2(mergePublications, addPublications).j(a_2.b)
    }
}
