package articles

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.flow.articles.ArticleFragment
import com.evsanor.pressreader.android.flow.articles.ServiceEvent
import app.flow.collectFlow
import kotlinx.coroutines.flow.Flow

class ResumedStateCollector(
    private val lifecycleOwner: LifecycleOwner,
    private val flow: Flow<ServiceEvent>,
    private val fragment: ArticleFragment
) {
    // Collects the fragment's service events only while the owner is resumed.
    suspend fun collect() {
        // repeatOnLifecycle cancels collection whenever the owner drops below RESUMED and restarts
        // it on resume, so events emitted while paused are not handled here.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            flow.collectFlow { event ->
                if (event is ServiceEvent.OnServiceChanged) {
                    // Clearing the cached details view makes the article's actions
                    // (DetailsViewProvider) look it up again in the pager.
                    fragment.resetPending = true
                    fragment.articleDetailsView = null
                }
            }
        }
    }
}
