/*
 * Reading component before it is assigned throws UninitializedPropertyAccessException, so inject
 * works only after startup has set it.
 */
package injection

import com.evsanor.pressreader.android.flow.articles.ArticleFragment

/**
 * Injects the article pager of the flow screens. The app's initializer builds it and sets
 * [component] once, before any article screen is attached.
 */
interface ArticleFlowComponent {
    fun inject(fragment: ArticleFragment)

    companion object {
        @JvmStatic
        lateinit var component: ArticleFlowComponent
    }
}
