package articles

import com.evsanor.pressreader.android.databinding.FragmentArticleviewBinding
import com.evsanor.pressreader.android.reading.nativeflow.views.ArticleToolsBlock

/**
 * Supplies the article tools block of this article screen's binding.
 */
class ArticleBindingProvider(private val binding: FragmentArticleviewBinding): () -> ArticleToolsBlock? {
    override fun invoke() = binding.articleContent.articleTools
}
