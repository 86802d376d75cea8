/*
 * Fills a section header row from a LibrarySection's type: the title, its text size, the bottom
 * margin, the elevation, an optional "see all" label, an optional icon and the top divider. Rows
 * are inflated through SectionHeaderFactory, and content arrives only through the full bind, which
 * casts the item and passes its type to bindType. The label and image clicks go to the
 * ArticleListener through listener objects that carry the type and this holder. setIconResource
 * also reads the app configuration, so the icon can show only when the home toolbar is Sticky.
 */
package app.feed

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.ViewCompat
import listeners.ArticleListener
import app.bookmarks.Bookmarks
import app.catalog.items.LibrarySection
import app.catalog.items.LibrarySection.Type as SectionType
import app.catalog.items.ListItem
import app.config.AppConfig
import app.di5.AppRoot
import app.listeners.PageSelector
import app.reading.ArticleViewMode
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R

open class SectionHeaderViewHolder(itemView: View) : BaseArticleViewHolder<ListItem>(itemView) {

    val titleView: TextView = itemView.findViewById(R.id.title)

    init {
        // The description view is looked up but not kept
        itemView.findViewById<TextView>(R.id.description)
    }

    val titleContainer: ViewGroup = itemView.findViewById(R.id.title_container)
    private val imageView: ImageView = itemView.findViewById(R.id.image)
    val labelView: TextView = itemView.findViewById(R.id.label)

    private val topDivider: View = itemView.findViewById(R.id.top_divider)
    val bottomDivider: View = itemView.findViewById(R.id.bottom_divider)

    override fun bind() {
        // do nothing
    }

    /**
     * modelItem must be a LibrarySection; any other ListItem makes the cast throw
     * ClassCastException.
     */
    override fun bind(service: Service, modelItem: ListItem,
                      listener: ArticleListener, bookmarks: Bookmarks?, pageSelector: PageSelector, mode: ArticleViewMode) {
        bindModel(service, modelItem as LibrarySection, listener, pageSelector, mode)
    }

    /**
     * Open so subclasses can extend the binding; this base version reads only the section's type.
     */
    open fun bindModel(service: Service, model: LibrarySection,
                       listener: ArticleListener, articlePreviewLayoutManager: PageSelector, mode: ArticleViewMode) {
        bindType(model.type, listener)
    }

    fun bindType(type: SectionType, listener: ArticleListener) {
        val context = itemView.context

        // Both fallback titles are resolved on every bind, even for types that use neither.
        val publicationsTitle = context.getSectionTitle(R.string.newspaper_details_label)
        val interestsTitle = context.getSectionTitle(R.string.home_collection_name)

        // As a when expression with no else branch, this must cover every SectionType, so adding a
        // constant does not compile until it gets a title here.
        val title: CharSequence = when (type) {
            SectionType.DOWNLOADED -> context.getString(R.string.my_downloads)
            SectionType.BOOKMARKS -> context.getString(R.string.saved_articles)
            SectionType.INTERESTS -> context.getString(R.string.recommended_interests)
            SectionType.RSS -> interestsTitle
            SectionType.VIDEOS -> context.getString(R.string.new_videos)
            SectionType.NEWSPAPER,
            SectionType.HEADER -> publicationsTitle
            SectionType.SEARCH_BOOKS -> context.getString(R.string.books)
            SectionType.SEARCH_PUBLICATIONS -> context.getString(R.string.local_store_title)
            SectionType.SEARCH_INTERESTS -> context.getString(R.string.userinterests_title)
            SectionType.SEARCH_STORIES -> context.getString(R.string.stories)
        }

        titleView.text = title

        // getDimension returns pixels, hence COMPLEX_UNIT_PX; NEWSPAPER and HEADER use the large
        // header font.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, when (type) {
            SectionType.NEWSPAPER, SectionType.HEADER -> context.resources.getDimension(R.dimen.section_header_font_large)
            else -> context.resources.getDimension(R.dimen.section_header_font)
        })
        // HEADER sits flush with no bottom margin under the title container; other types use
        // section_header_padding_bottom, truncated to an int.
        val padding = when (type) {
            SectionType.HEADER -> 0
            else -> context.resources.getDimension(R.dimen.section_header_padding_bottom).toInt()
        }
        (titleContainer.layoutParams as MarginLayoutParams).bottomMargin = padding

        val layoutParams = itemView.layoutParams as MarginLayoutParams
        // Only INTERESTS headers get an elevation, taken from feed_interests_section_elevation.
        if (type == SectionType.INTERESTS) {
            ViewCompat.setElevation(itemView, context.resources.getDimension(R.dimen.feed_interests_section_elevation))
        }
        // The item's layout params are changed in place, and the top margin is set to 0 on every
        // bind.
        layoutParams.topMargin = 0

        // BOOKMARKS, RSS and HEADER fall to the empty label, which hides the label view below.
        val label = when (type) {
            SectionType.NEWSPAPER,
            SectionType.DOWNLOADED,
            SectionType.INTERESTS,
            SectionType.SEARCH_BOOKS,
            SectionType.SEARCH_PUBLICATIONS,
            SectionType.SEARCH_INTERESTS,
            SectionType.SEARCH_STORIES,
            SectionType.VIDEOS -> context.getString(R.string.see_all)
            else -> ""
        }
        labelView.text = label
        labelView.visibility = if (label.isNotEmpty()) View.VISIBLE else View.GONE

        // The click listener is attached even when the label is GONE.
        labelView.setOnClickListener(TypedClickListener(listener, type, this@SectionHeaderViewHolder))

        // Only RSS maps to a drawable; every other type passes 0, which hides the image.
        val iconResId = when (type) {
            SectionType.INTERESTS -> 0
            SectionType.RSS -> R.drawable.ic_menu_24dp
            else -> 0
        }
        setIconResource(iconResId)

        // INVISIBLE keeps the divider's space in the layout, so header heights match whether or
        // not it shows.
        topDivider.visibility = if (type == SectionType.RSS) View.VISIBLE else View.INVISIBLE

        imageView.setOnClickListener(ArticleActionClickListener2(listener, type, this, 0))
    }

    /**
     * Falls back to another string when the resource resolves to empty text: an empty
     * newspaper_details_label becomes its placeholder, home_collection_name becomes
     * online_stories, and any other id is read again unchanged.
     */
    private fun Context.getSectionTitle(localizationId: Int): String {
        var title: CharSequence = getString(localizationId)
        if(title.isEmpty()) {
            title = getString(when (localizationId) {
                R.string.newspaper_details_label -> R.string.newspaper_details_label_placeholder
                R.string.home_collection_name -> R.string.online_stories
                else -> localizationId
            })
        }
        return title.toString()
    }

    /**
     * INVISIBLE rather than GONE keeps the row height the same either way.
     */
    fun setBottomDividerVisible(isVisible: Boolean) {
        bottomDivider.run {
            visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Example: RSS passes ic_menu_24dp, which shows only when the toolbar type is Sticky and is
     * GONE otherwise; an id of 0 is GONE for any toolbar type.
     */
    fun setIconResource(resId: Int) {
        imageView.setImageResource(resId)
        val isRTL = AppRoot.getInstance().appConfiguration.oemBuildParams.homeToolbarType == AppConfig.HomeToolbarType.Sticky
        imageView.visibility = if (resId == 0 || !isRTL) View.GONE else View.VISIBLE
    }

    object SectionHeaderFactory {

        /**
         * Inflates without attaching to parent, since a RecyclerView adds item views itself.
         */
        fun create(parent: ViewGroup?): SectionHeaderViewHolder {
            val view = LayoutInflater.from(parent?.context)
                    .inflate(R.layout.section_header, parent, false)
            return SectionHeaderViewHolder(view)
        }
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }
}
