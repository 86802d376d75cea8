/*
 * Opens a category flow inside the router fragment. Once the view exists, comment selections go to
 * the comments thread. If the arguments carry a HomeFeedSection, the fragment switches to category
 * mode and adds a CategoryFragment whose bundle holds the service, the section and the category
 * name.
 */
package com.evsanor.pressreader.android.flow.articles

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import com.evsanor.pressreader.android.flow.base.FlowSelectionListener
import app.article2.Article
import com.evsanor.pressreader.android.flow.base.FlowParams
import com.evsanor.pressreader.android.flow.CategoryFragment
import com.evsanor.pressreader.android.flow.base.FlowRouterFragment
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection
import articles2.Comment
import app.reading.ArticleViewMode

class ArticleCategoryFragment : FlowRouterFragment() {

    /**
     * Returns true even when routerFragment is null, so the back press is always reported as
     * handled here.
     */
    override fun handleBack(): Boolean {
        routerFragment?.popBackStack()
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        flowViewModel.widgetState =
            object : FlowSelectionListener() {
                override fun onArticleSelected(article: Article, comment: Comment) {
                    showCommentsThread(article, comment)
                }
            }

        val section = arguments?.getParcelable<HomeFeedSection>("section")
        if (section != null) {
            openFlowMode(ArticleViewMode.Category, FlowParams())
            // A missing category name becomes an empty string in the child bundle instead of null.
            val categoryName = arguments?.getString("categoryName").orEmpty()
            // With no service, category mode is still opened but no child fragment is added.
            service?.let { service ->
                addFlowFragment(CategoryFragment().apply {
                    arguments = bundleOf(
                        "arg_service" to service,
                        "arg_section" to section,
                        "arg_category" to categoryName,
                    )
                })
            }
        }
    }
}
