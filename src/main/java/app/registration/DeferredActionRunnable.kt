/*
 * Runs one of two deferred jobs chosen by type: 0 finishes a RegistrationFragment, and any other
 * value lays out a PendingLayout owner's images again at its current width. target must match
 * type, or the cast throws.
 */
package app.registration

import com.evsanor.pressreader.android.accounts.registration.fragment.RegistrationFragment
import com.evsanor.pressreader.android.reading.simple.ArticleImages

class DeferredActionRunnable(private val type: Int, private val target: Any) : Runnable {
    override fun run() {
        when (type) {
            0 -> (target as RegistrationFragment).finish()
            else -> {
                with(target as ArticleImages.PendingLayout) {
                    val width = owner.width
                    owner.layoutImages(owner.images, owner.article, owner.listener, width)
                }
            }
        }
    }
}
