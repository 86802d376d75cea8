/*
 * Holds a kind and an untyped target so one class can serve as a no-argument callback; invoke
 * casts the target for its kind, and any kind other than 0 does nothing.
 */
package publications.callbacks

import com.evsanor.pressreader.android.publications.fragment.BasePublicationsFragment

/**
 * Back action picked by kind; kind 0 (the publications list toolbar's back arrow) first closes an
 * open filter panel and otherwise leaves the screen.
 */
class RouterOrListProvider(
    private val kind: Int,
    private val target: Any,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val fragment = target as BasePublicationsFragment
                // A true result from handleBack means the back was used up, so the screen stays
                // open.
                if (!fragment.handleBack()) {
                    fragment.finish()
                }
            }
        }
    }
}
