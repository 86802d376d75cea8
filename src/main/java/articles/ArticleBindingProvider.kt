package articles

import android.view.View
import app.binding.PanelBinding

/**
 * Supplies the header's page title view from this panel binding.
 */
class ArticleBindingProvider(private val binding: PanelBinding): () -> View? {
    override fun invoke() = binding.header.pageTitle
}
