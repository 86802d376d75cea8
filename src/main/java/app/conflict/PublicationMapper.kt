package app.conflict

import ax.s_2
import com.evsanor.pressreader.android.core.Service
import fx.e_2
import fx.i_2

class PublicationMapper(
    val kind: Int,
    val function: Function1<Any?, *>
) : i_2<Any?, Any?>, e_2<Any?> {
    /**
     * Kind 0 expects an s_2 result; any other kind expects a Service.
     */
    override fun apply(t: Any?): Any? {
        return if ((kind == 0)) function.invoke(t) as s_2<*> else function.invoke(
            t
        ) as Service
    }

    override fun accept(t: Any?) {
        function.invoke(t)
    }
}
