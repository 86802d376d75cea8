/*
 * Adapts a stored object to three RxJava interfaces. With three JSON results it builds a UserInfo
 * for a Service, then saves, assigns and announces it. With one or two arguments it forwards the
 * call to a Kotlin function held in service.
 */
package app.conflict

import app.cache4.ServiceLocator
import app.db.ServiceDao
import app.events2.ServiceUserInfoChangedEvent
import io.reactivex.CompletableSource
import com.google.gson.JsonElement
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.model.UserInfo
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.functions.Function3

class UserInfoCombiner(val service: Any) : Function<Any, Any>,
    Function3<Any, Any, Any, Any>, BiFunction<Any, Any, Any> {
    override fun apply(t: Any, u: Any, v: Any): Any {
        // All three inputs must be JSON objects, because Gson's asJsonObject throws for any other
        // element.
        val element = (t as JsonElement).asJsonObject
        val element1 = (u as JsonElement).asJsonObject
        val element2 = (v as JsonElement).asJsonObject
        val userInfo = UserInfo(element, element1, element2)
        val owner = service as Service
        // The update is saved first, then set on the Service and posted last, so listeners of the
        // change event already see the new userInfo.
        ServiceDao.updateUserInfo(owner.id, userInfo.toJson())
        owner.userInfo = userInfo
        ServiceLocator.instance.post(ServiceUserInfoChangedEvent(owner))
        return userInfo
    }

    override fun apply(t: Any): Any {
        // In this role service must be a one-argument function that returns a CompletableSource.
        return (service as Function1<Any?, *>).invoke(t) as CompletableSource
    }

    override fun apply(t: Any, u: Any): Any {
        // In this role service must be a two-argument function that returns a Pair.
        return (service as Function2<Any?, Any?, *>).invoke(t, u) as Pair<*, *>
    }
}
