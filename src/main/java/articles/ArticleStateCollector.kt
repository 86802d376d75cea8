/*
 * Collects article states from the StateFlow only while the lifecycle owner is at least RESUMED
 * and applies each one to the fragment's list and pager. repeatOnLifecycle cancels collection when
 * the owner drops below RESUMED and restarts it on resume. Because a StateFlow hands its latest
 * value to each new collector, the current state is applied again after every resume.
 */
package articles

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.flow.articles.ArticleFragment

suspend fun ArticleStateCollector(
    lifecycleOwner: LifecycleOwner,
    flow: kotlinx.coroutines.flow.StateFlow<com.evsanor.pressreader.android.flow.articles.ArticleState>,
    fragment: ArticleFragment
) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        flow.collect {
            when (it) {
                is com.evsanor.pressreader.android.flow.articles.ArticleState.ArticleInit -> {
                    fragment.updateArticles(it.articles)
                    // Moves the pager to the view model's stored position without animation, then
                    // reports that position as both old and new.
                    fragment.binding.pager.setCurrentItem(fragment.viewModel.currentPosition, false)
                    fragment.onArticlePositionChanged(
                        fragment.viewModel.currentPosition, fragment.viewModel.currentPosition
                    )
                }

                is com.evsanor.pressreader.android.flow.articles.ArticleState.ArticleLoaded -> {
                    fragment.updateArticles(it.articles)
                }

                is com.evsanor.pressreader.android.flow.articles.ArticleState.ArticlePositionUpdate -> {
                    fragment.onArticlePositionChanged(it.oldPosition, it.newPosition)
                }

                // Idle carries no articles, so the fragment is left as it is.
                com.evsanor.pressreader.android.flow.articles.ArticleState.Idle -> {
                    /* ignore */
                }
            }
        }
    }
}
