/*
 * Checks the collection name typed into a BookmarkEditDialog, then creates a collection when the
 * dialog has none, or updates the one it holds. NetworkUtils.isRestApiEnabled() picks the path for
 * either case: a REST POST or PUT, or a legacy OfflineAction chain. Both paths produce an RxJava
 * Single. That Single runs TaggedConsumer after success and delivers on the main thread to
 * ProgressResultHandler or ErrorDialogConsumer. Its observer joins the dialog's disposables, so
 * disposing them cancels the request.
 */
package app.collections

import android.text.TextUtils
import android.view.View
import app.auth.DeviceAuthHandler
import app.collections.sources.TaggedConsumer
import app.downloads.NetworkUtils
import app.feed.ErrorDialogConsumer
import actions.CreateCollectionBody
import actions.OfflineAction
import actions.UpdateCollectionBody
import app.social.CollectionCacheUpdate
import app.social.CollectionRepository
import app.social.CollectionSaveArgs
import app.social.UpdateCollectionMapper
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.theborneopost.android.R

class CollectionSaveClickListener(private val dialog: BookmarkEditDialog) : View.OnClickListener {
    override fun onClick(p0: View?) {
        // The predicate trims spaces and control characters at both ends, so a name of only blanks
        // becomes empty and is rejected below.
        val collectionName = dialog.labelName.editText!!.text.toString().trim { it <= ' ' }
        if (TextUtils.isEmpty(collectionName)) {
            // The field shows the error and no request is built or sent.
            dialog.labelName.error = dialog.context.getString(R.string.error_collection_name_not_empty)
            return
        }

        dialog.showProgress()

        val collection = dialog.collection
        val isPublic = dialog.labelMakePublic.isChecked
        val source = dialog.bookmarkModel
        val repository = source.api
        val service = source.service

        // Either a REST request or a legacy action request carries the change
        val request = if (collection == null) {
            // The REST bodies use the keys name and isPublic, while the legacy action data uses
            // title and is_public for the same values.
            if (NetworkUtils.isRestApiEnabled()) {
                val restRequest = RestRequest(service, "collections/")
                restRequest.body = JsonObject().apply {
                    addProperty("name", collectionName)
                    addProperty("isPublic", isPublic)
                }.toString()
                restRequest.post()
            } else {
                val action: OfflineAction = CreateCollectionBody()
                action.data = JsonObject().apply {
                    addProperty("title", collectionName)
                    addProperty("is_public", isPublic)
                }
                // The action id result is mapped through CollectionSaveArgs and then through
                // DeviceAuthHandler before it reaches the shared pipeline below.
                val created = CollectionRepository.fetchActionId(service, action).map(CollectionSaveArgs(collectionName, isPublic))
                created.map(DeviceAuthHandler(2, repository))
            }
        } else {
            if (NetworkUtils.isRestApiEnabled()) {
                // The existing collection's id is placed in the path, keeping the trailing slash
                // used by the create request.
                val restRequest = RestRequest(service, "collections/${collection.collectionId}/")
                restRequest.body = JsonObject().apply {
                    addProperty("name", collectionName)
                    addProperty("isPublic", isPublic)
                }.toString()
                restRequest.put()
            } else {
                val collectionId = collection.collectionId
                val action = UpdateCollectionBody()
                // The update action targets the existing collection by its id.
                action.actionOnItem = collectionId
                action.data = JsonObject().apply {
                    addProperty("title", collectionName)
                    addProperty("is_public", isPublic)
                }
                // Any offlineId other than -1 goes through CollectionCacheUpdate. An offlineId of -1
                // sends the update action to the service directly.
                val pending: io.reactivex.Completable = if (collection.offlineId != -1L) {
                    io.reactivex.Completable.fromAction(CollectionCacheUpdate(action, collection))
                } else {
                    io.reactivex.Completable.fromSingle(CollectionRepository.fetchActionId(service, action))
                }
                // delaySubscription subscribes to the mapper only after pending completes. If
                // pending fails, the error goes to the error consumer and UpdateCollectionMapper
                // never runs.
                io.reactivex.Single.fromCallable(UpdateCollectionMapper(repository, collection, collectionName, isPublic)).delaySubscription(pending)
            }
        }

        // doAfterSuccess sits before observeOn, so TaggedConsumer runs on the thread the request
        // emits on, not necessarily the main thread. Only the result and error handlers are moved
        // to the main thread.
        val single = request.doAfterSuccess(TaggedConsumer(0, source)).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val observer = io.reactivex.internal.observers.ConsumerSingleObserver(
            ProgressResultHandler(dialog),
            ErrorDialogConsumer(2, dialog)
        )
        single.subscribe(observer)
        // Adding the observer after subscribing lets the dialog cancel a request that is still in
        // flight.
        dialog.disposables.add(observer)
    }
}
