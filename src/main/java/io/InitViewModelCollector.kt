/*
 * Collects access states while the fragment's lifecycle is resumed; collection is cancelled below
 * resumed and restarted on each resume. For each state, the current article's first span video id
 * is read: loading states are ignored; no access or no id finishes the fragment and opens the
 * article instead; otherwise the web view is shown.
 */
package io

import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import app.layout.ArticleLayoutHolder
import com.evsanor.pressreader.android.oem.fragment.webVideo.WebVideoFragment
import kotlinx.coroutines.flow.Flow

internal suspend fun WebVideoFragment.initViewModelCollector(
    lifecycleOwner: LifecycleOwner,
    flow: Flow<ArticleHandler>
) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        flow.collect {

            val currentArticle = viewModel.currentArticle?.findFirstSpan()?.videoId

            if (it.isLoading) {
                return@collect
            } else if (it.noAccess || currentArticle == null) {
                // Finishing comes first, then the article opens through the dialog router with its
                // title.
                finish()
                navigationController.openArticle(dialogRouter, article, article?.title)
                return@collect
            } else {
                // Reached only when access is granted and a video id exists; the web view is then
                // shown.
                val webView = (binding as ArticleLayoutHolder).webView
                webView.isVisible = true
            }
        }
    }
}
