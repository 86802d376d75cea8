package app.share

import com.evsanor.pressreader.android.oem.fragment.kym.KyMWebViewerLayout
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

/**
 * Kind 0 calls the action directly; any other kind goes through KyMWebViewerLayout.
 */
class KyMPredicate(private val kind: Int, private val action: (Any) -> Any) : Consumer<Any>, Predicate<Any> {
    override fun accept(p0: Any) {
        when (kind) {
            0 -> action(p0)
            else -> KyMWebViewerLayout.invokeAction(action, p0)
        }
    }

    /**
     * The action must return a Boolean, otherwise this throws ClassCastException.
     */
    override fun test(p0: Any) = action.invoke(p0) as Boolean
}
