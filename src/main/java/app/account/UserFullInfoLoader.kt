/*
 * Loads a user's full profile and exposes it through one BehaviorSubject of Resource<ItemList> per
 * user id. subjectForUser creates each subject on first use, seeded with an empty resource.
 * loadFullUser only starts a request while that subject's value is empty, and it emits Loading
 * first so repeat calls do nothing. The response goes through OwnedPublicationsMapper and reaches
 * UserInfoLoadedLambda or UserInfoErrorLambda on the main thread.
 */
package app.account

import android.content.Context
import app.catalog2.OwnedPublicationsMapper
import app.downloads.Resource
import app.downloads.isEmpty
import app.model.ItemList
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import java.net.URLEncoder
import java.util.HashMap

class UserFullInfoLoader(val context: Context) {

    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Subjects stay in this map for the loader's lifetime, so a later subscriber receives the last
     * state at once.
     */
    private val subjectsByUserId = HashMap<String, io.reactivex.subjects.BehaviorSubject<Resource<ItemList>>>()

    fun loadFullUser(service: Service, userId: String) {

        val subject = subjectForUser(userId)

        // check subject first to avoid double loading
        if (subject.value.isEmpty()) {
            subject.onNext(Resource.Loading())

            // The id is URL-encoded because it becomes a path segment.
            val encodedUserId = URLEncoder.encode(userId)
            val request = RestRequest(service, "v2/users/${encodedUserId}/full").get()

            val observable = request.map(OwnedPublicationsMapper()).cast(ItemList::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())

            val observer = io.reactivex.internal.observers.ConsumerSingleObserver(
                UserInfoLoadedLambda(subject),
                UserInfoErrorLambda(subject, this)
            )
            observable.subscribe(observer)
            disposables.add(observer)
        }
    }

    fun subjectForUser(userId: String): io.reactivex.subjects.BehaviorSubject<Resource<ItemList>> {
        var subject = subjectsByUserId[userId]
        if (subject == null) {
            subject = io.reactivex.subjects.BehaviorSubject.createDefault<Resource<ItemList>>(Resource.Empty(false))
            subjectsByUserId[userId] = subject
        }

        return subject
    }
}
