/*
 * Binds a feed section header: a title, an optional subtitle and, for home-feed sections, an icon
 * tinted per section. bind() casts the model to TitleItem, so any other ListItem fails the cast.
 * When the model is a HomeFeedTitleItem, its section supplies the subtitle, a numeric type and a
 * name. SectionStyle maps the type and name to an icon resource and the name to a tint colour.
 * unbind() does nothing, so bind() must set every view state it depends on.
 */
package app.feed

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.bookmarks.Bookmarks
import app.catalog.items.HomeFeedTitleItem
import app.catalog.items.ListItem
import app.catalog.items.TitleItem
import app.di5.AppRoot
import androidx.core.graphics.drawable.DrawableCompat
import app.listeners.PageSelector
import app.reading.ArticleViewMode
import listeners.ArticleListener
import app.config.DisplayUtils
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R

class HomeFeedSectionHolder(itemView: View) : BaseArticleViewHolder<ListItem>(itemView) {
    private val titleView: TextView = itemView.findViewById(com.facebook.core.R.id.title)
    private val subTitleView: TextView = itemView.findViewById(R.id.sub_title)
    private val titleIconView: ImageView = itemView.findViewById(R.id.title_icon)
    private val titleStripeView: View = itemView.findViewById(R.id.title_stripe)

    override fun unbind() {
        // no op
    }

    /**
     * For a plain TitleItem the subtitle stays null, so the subtitle view is hidden and its text
     * is cleared.
     */
    override fun bind(service: Service, model: ListItem, listener: ArticleListener, bookmarks: Bookmarks?, articlePreviewLayoutManager: PageSelector, mode: ArticleViewMode) {
        val item = model as TitleItem

        val title = item.title
        titleView.text = title

        var subtitle: String? = null
        var icon: Int = -1
        var sectionName: String? = null
        var isHomeFeedSection = false

        if (item is HomeFeedTitleItem) {
            isHomeFeedSection = true
            val homeFeedSection = item.section
            subtitle = homeFeedSection.subtitle

            icon = homeFeedSection.type
            sectionName = homeFeedSection.name
        }

        val hasSubtitle = !TextUtils.isEmpty(subtitle)
        subTitleView.visibility = if (hasSubtitle) {
            View.VISIBLE
        } else View.GONE
        subTitleView.text = subtitle
        val layoutParams = titleView.layoutParams as ViewGroup.MarginLayoutParams
        // The title sits flush under the subtitle when one is shown, and gets 4dp of top space
        // otherwise.
        layoutParams.topMargin = if (hasSubtitle) {
            DisplayUtils.dpToPx(0)
        } else DisplayUtils.dpToPx(4)

        // unbind does nothing, so for a plain TitleItem the icon and stripe keep whatever an
        // earlier bind of this holder set.
        if (isHomeFeedSection) {
            val iconResId = SectionStyle.getSectionIcon(icon, sectionName)
            if (iconResId != null) {
                titleIconView.setImageResource(iconResId)
                titleIconView.visibility = View.VISIBLE
                // The drawable is tinted in place. A drawable shared with other views would then
                // carry the same tint unless it was mutated first.
                DrawableCompat.setTint(titleIconView.drawable,
                    SectionStyle.getSectionColor(itemView.context, sectionName))
            } else {
                // With no icon for the section, the stripe takes the primary colour and the icon
                // is hidden. The stripe is not touched in the icon branch.
                val tintColor =
                    itemView.resources.getColor(R.color.colorPrimary)
                titleStripeView.setBackgroundColor(tintColor)
                titleIconView.visibility = View.GONE
            }
        }
    }

    /**
     * Looks up the icon and tint used for a home-feed section header, keyed by section type and
     * section name.
     */
    object SectionStyle {
        /**
         * Night mode uses one colour for every section. Otherwise the colour is a fixed ARGB int
         * for each known name, and any other name, including null, gets the primary colour. "Tech"
         * and "Technology" share a value.
         */
        fun getSectionColor(context: Context, sectionName: String?): Int {
            val userSettings = AppRoot.getInstance().userSettings
            return if (app.theme.ThemeUtils.isNightMode(context)) {
                context.resources.getColor(R.color.colorOnSecondary)
            } else when (sectionName) {
                "International" -> -3407872
                "Sports" -> -11611268
                "Entertainment" -> -9677098
                "Business" -> -15968098
                "Technology" -> -14242336
                "Tech" -> -14242336
                "Editorial" -> -1141993
                else -> context.resources.getColor(R.color.colorPrimary)
            }
        }

        /**
         * Type 0 gives the top icon, 4 gives reader's choice and 7 gives topic. Type 6 picks the
         * icon by section name, for example "Arts" gives ic_art_filled and an unknown name gives
         * null. Any other type, for example 3, gives null, so the initial value is always
         * replaced.
         */
        fun getSectionIcon(sectionType: Int, sectionName: String?): Int? {
            var resId: Int? = R.drawable.ic_readerchoice_filled
            when (sectionType) {
                0 -> resId = R.drawable.ic_top_filled
                4 -> resId = R.drawable.ic_readerchoice_filled
                // custom sections pick their icon by name
                6 -> resId = when (sectionName) {
                    "Recommended" -> R.drawable.ic_readerchoice_filled
                    "International" -> R.drawable.ic_international
                    "Arts" -> R.drawable.ic_art_filled
                    "Entertainment" -> R.drawable.ic_entertainment
                    "Science" -> R.drawable.ic_science
                    "Editorial" -> R.drawable.ic_editorial
                    "Sports" -> R.drawable.ic_sports
                    "Technology" -> R.drawable.ic_technology_filled
                    "Tech" -> R.drawable.ic_technology_filled
                    "Business" -> R.drawable.ic_business
                    "Politics" -> R.drawable.ic_politics_filled
                    "Health" -> R.drawable.ic_health_filled
                    else -> null
                }
                7 -> resId = R.drawable.ic_topic_filled
                else -> resId = null
            }
            return resId
        }
    }

    companion object {
        const val TYPE_SECTION = 0
    }
}
