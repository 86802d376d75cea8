package app.more

import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import com.evsanor.pressreader.android.view.model.UserInfo

// Adapts a Kotlin function to the consumer and mapper callbacks.
class FunctionConsumerAdapter(private val function: (Any?) -> Any?) : Consumer<Any?>, Function<Any?, Any?> {
    override fun accept(t: Any?) {
        function.invoke(t)
    }

    /**
     * The mapper result must be a UserInfo, or the cast throws.
     */
    override fun apply(t: Any): Any? = function.invoke(t) as UserInfo
}
