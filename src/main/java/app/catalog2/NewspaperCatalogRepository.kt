package app.catalog2

import app.di5.AppRoot
import app.handlers.LambdaConsumer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.net.RestRequest
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Repository for adding newspapers to and removing them from the user's list.
 */
class NewspaperCatalogRepository {
    /**
     * Throws if AppRoot has not been initialised when the repository is created.
     */
    val settings = AppRoot.getInstance()!!.booksProvider
    val mainUi = AppRoot.getInstance()!!.uiTracker

    /**
     * Routine for adding or removing newspaper based on bool flag.
     *
     * @param service Service instance to add to.
     * @param newspaper Newspaper to add or delete.
     * @param add Flag showing add/delete action.
     * @return A completable updating the local state and then sending the rest request.
     */
    fun addOrDeleteNewspaper(service: Service?, newspaper: Issue, add: Boolean): Completable {
        // Switches the local favorite state first, so the UI updates before the server responds.
        val switchCompletable = Completable.fromCallable(
            NewspaperSwitchTask(service, newspaper, this, add)
        )

        // The add and delete endpoints differ; both take the cid as a query parameter.
        val addOrDeleteRequest = RestRequest(
            service,
            if (add) {
                "mynewspapers/AddByCid"
            } else {
                "mynewspapers/DeleteMyNewspaper"
            }
        )
            .apply {
                addQueryParam("cid", newspaper.cid)
            }

        val completable = Completable.fromSingle(addOrDeleteRequest.get())
            .doOnError(LambdaConsumer(1, AddOrDeleteErrorHandler(service, newspaper, this, add)))
        // The request runs only after the local switch completes.
        return switchCompletable.andThen(completable)
    }

    /**
     * Looks up the newspaper by CID and adds it to or removes it from the service.
     *
     * @param service Service instance to add to.
     * @param cid Newspaper CID.
     * @param add Flag showing add/delete action.
     * @return A completable performing the add/delete action.
     */
    fun fetchNewspaperByCid(service: Service?, cid: String, add: Boolean): Completable = Single.fromCallable(
            NewspaperCidCallable(this, cid)
        )
            .observeOn(Schedulers.computation())
            .flatMapCompletable(NewspaperSelectHandler(this, service, add))
}
