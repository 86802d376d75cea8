package articles

import android.view.View
import app.binding.PanelBinding

/**
 * Supplies the header's page subtitle view from this panel binding.
 */
class ArticleBindingGetter(private val binding: PanelBinding): () -> View? {
    override fun invoke() = binding.header.pageSubtitle

}
