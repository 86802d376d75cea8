/*
 * Kind 1 turns a JSON result into a UserInfo, stores it for the target Service and posts a change
 * event. Other kinds forward apply to a Kotlin function held in target.
 */
package app.conflict

import app.cache4.ServiceLocator
import app.db.ServiceDao
import app.events2.ServiceUserInfoChangedEvent
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.model.UserInfo
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function

class UserInfoMapper(
    val kind: Int,
    val target: Any
) : BiFunction<Any, Any, Any>, Function<Any, Any> {
    override fun apply(t: Any): Any {
        return when (kind) {
            1 -> {
                val element = t as JsonElement
                // Only the third UserInfo argument is filled; the first two are passed as null.
                val userInfo = UserInfo(null, null, element.asJsonObject)
                val service = target as Service
                // The update is persisted, then assigned to the Service, then announced, so
                // subscribers see the new value.
                ServiceDao.updateUserInfo(service.id, userInfo.toJson())
                service.userInfo = userInfo
                ServiceLocator.instance.post(ServiceUserInfoChangedEvent(service))
                userInfo
            }

            else -> (target as Function1<Any?, *>).invoke(t) as Service
        }
    }

    override fun apply(t: Any, u: Any): Any {
        // Used as the zip combiner in MyNewspapersLoader, where target is the PublicationMerger;
        // its result must be a List.
        return (target as Function2<Any?, Any?, *>).invoke(
            t,
            u
        ) as List<*>
    }
}
