/*
 * Each call launches a new coroutine in the owner's lifecycleScope, which is cancelled when the
 * owner is destroyed, and hands the flow to the fragment's collector.
 */
package ni

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.evsanor.pressreader.android.oem.fragment.webVideo.WebVideoFragment
import io.ArticleHandler
import io.initViewModelCollector
import io.secondaryInitCollector
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

/** Collects the access states of the video screen in the owner's scope. */
fun Flow<ArticleHandler>.collectInitViewModel(owner: LifecycleOwner, fragment: WebVideoFragment) {
    owner.lifecycleScope.launch { fragment.initViewModelCollector(owner, this@collectInitViewModel) }
}

/** Collects the one-off events of the video screen in the owner's scope. */
fun <T> Flow<T>.collectSecondaryInit(owner: LifecycleOwner, fragment: WebVideoFragment) {
    // The receiver is saved here because inside launch, this is the coroutine scope.
    val flow = this
    owner.lifecycleScope.launch { fragment.secondaryInitCollector(owner, flow) }
}
