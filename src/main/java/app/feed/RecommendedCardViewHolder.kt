/*
 * Binds the recommended card from a ProgressItem's state. Ordinals 0 and 2 show the empty texts
 * and a choose-interests button. Ordinal 1 shows the half-empty texts and its action. Any other
 * ordinal leaves the views unchanged. The no-argument bind does nothing, so this holder does not
 * run the base unbind.
 */
package app.feed

import android.widget.LinearLayout
import android.widget.TextView
import app.bookmarks.Bookmarks
import app.catalog.items.ProgressItem
import app.listeners.PageSelector
import app.reading.ArticleViewMode
import listeners.ArticleListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R

class RecommendedCardViewHolder(view: LinearLayout) : BaseArticleViewHolder<ProgressItem>(view) {
    override fun bind() {

    }

    companion object {
        const val CONSTANT_ZERO = 0
    }

    /**
     * Each view may be missing from the layout, so the setters below use safe calls.
     */
    val titleView = itemView.findViewById<TextView>(R.id.newsfeed_recommended_card_second_title)
    val textView = itemView.findViewById<TextView>(R.id.newsfeed_recommended_card_second_text)
    val buttonView = itemView.findViewById<TextView>(R.id.newsfeed_recommended_card_button)

    override fun bind(service: Service, model: ProgressItem, listener: ArticleListener, bookmarks: Bookmarks?, articlePreviewLayoutManager: PageSelector, mode: ArticleViewMode) {
        val state = model.state
        val textView = textView
        val titleView = titleView
        val buttonView = buttonView

        // The branch is chosen by ordinal, so reordering the state's constants changes which texts
        // are shown.
        when(state.ordinal) {
            0, 2 -> {
                titleView?.setText(R.string.newsfeed_recommended_card_empty)
                textView?.setText(R.string.newsfeed_recommended_card_empty_description)
                buttonView?.setText(R.string.onboarding_choose_interests)
                // The button click calls onRecommendationsAction(false) on the listener through
                // DismissClickListener.
                buttonView?.setOnClickListener(DismissClickListener(listener))
            }
            1 -> {
                titleView?.setText(R.string.newsfeed_recommended_card_halfempty)
                textView?.setText(R.string.newsfeed_recommended_card_halfempty_description)
                buttonView?.setText(R.string.newsfeed_recommended_card_halfempty_action)
                // ChoiceClickListener with kind 0 calls onRecommendationsAction(true) on the same
                // listener.
                buttonView?.setOnClickListener(ChoiceClickListener(0, listener))
            }
        }
    }
}
