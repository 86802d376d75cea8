/*
 * Binds a "continue" row that opens the block's section when clicked. Its text comes from a format
 * string with the section title substituted. The title part is made bold, and an accent span,
 * coloured from the theme's colorOnSecondary, covers the text from the start.
 */
package app.feed

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import app.bookmarks.Bookmarks
import app.catalog.items.ListItem
import app.listeners.PageSelector
import app.reading.ArticleViewMode
import listeners.ArticleListener
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R
import app.catalog.items.ContinueBlock

class SpannedTitleHolder(view: View) : BaseArticleViewHolder<ListItem>(view) {
    private val titleView: TextView = view.findViewById(com.facebook.core.R.id.title)
    /**
     * Both spans are created once per holder and reused on each bind's new text.
     */
    private val boldSpan: StyleSpan = StyleSpan(Typeface.BOLD)
    private val accentSpan: ForegroundColorSpan

    init {
        val value = TypedValue()
        view.context.theme.resolveAttribute(R.attr.colorOnSecondary, value, true)
        accentSpan = ForegroundColorSpan(value.data)
    }

    override fun unbind() {
    }

    override fun bind(service: Service, model: ListItem, listener: ArticleListener, bookmarks: Bookmarks?, articlePreviewLayoutManager: PageSelector, mode: ArticleViewMode) {
        val continueBlock = model as ContinueBlock

        itemView.setOnClickListener(ModelClickListener(0, listener, continueBlock))

        val sectionTitle = continueBlock.section.title

        val morePrefix = itemView.context.getString(R.string.article_homefeed_section_continue_more)
        // The string must contain a single two-character placeholder such as %s. With no '%' the
        // index is -1 and setSpan would throw.
        val boldIndex = morePrefix.indexOf('%')
        val morePrefixResolved = String.format(morePrefix, sectionTitle)

        val spannable = SpannableStringBuilder(morePrefixResolved)
        spannable.setSpan(boldSpan, boldIndex, boldIndex + sectionTitle.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // If the string were "More %s" (7 chars) and the title "Sports" (6), the text "More
        // Sports" has 11 = 7 + 6 - 2 chars. The bold span then covers 5..11 and the accent span
        // covers 0..11.
        spannable.setSpan(accentSpan, 0, morePrefix.length + sectionTitle.length - 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)

        titleView.setText(spannable, TextView.BufferType.SPANNABLE)
    }

    companion object {
        const val TYPE_SPANNED = 0
    }
}
