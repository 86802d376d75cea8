package articles

import com.evsanor.pressreader.android.databinding.FragmentArticleviewBinding
import com.evsanor.pressreader.android.reading.nativeflow.views.AnimatedPagePreview

/**
 * Supplies the animated page preview of this article screen's binding.
 */
class ArticleBindingGetter(private val binding: FragmentArticleviewBinding): () -> AnimatedPagePreview? {
    override fun invoke() = binding.articleContent.panelAnimatedPreview

}
