/*
 * Builds the feed's view holders from integer view types and, in the companion, writes framed
 * fields into a Parcel. createViewHolder inflates one layout per type and wraps it in the matching
 * holder; type 14 uses ContentBuilder instead, and type 25 also wires a horizontal carousel. Each
 * framed writer calls writeObjectHeader, writes its payload, then calls writeObjectEnd; the
 * Parcel's data position is the only state they share, so that order must hold.
 * writeParcelableArray and writeParcelableList add a count and a length slot per element, and
 * writePackedShorts writes one bare int.
 */
package app.feed

import android.graphics.Typeface
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.articles.viewholder.ArticleDoubleFirstSizedHolder
import app.articles.viewholder.ArticleDoubleFourHolder
import app.articles.viewholder.ArticleDoubleSecondSizedHolder
import app.articles.viewholder.ArticleDoubleSizedHolder
import app.articles.viewholder.ArticleTripleHolder
import app.articles.viewholder.ArticleTripleLastSizedHolder
import app.articles.viewholder.ArticleTripleMixedSizeHolder
import app.articles.viewholder.OneArticleHolder
import app.articles.viewholder.ThreeArticleSimpleHolder
import app.article.holder.FourArticleCompactHolder
import app.article.holder.FourArticleHolder
import app.article.holder.FourArticleMixedHolder
import app.article.holder.FourArticleStandardHolder
import app.article.holder.ThreeArticleHolderA
import app.article.holder.ThreeArticleHolderB
import app.article.holder.ThreeArticleHolderC
import app.article.holder.ThreeArticleHolderD
import app.article.holder.ThreeArticleHolderE
import app.article.holder.ThreeArticleHolderF
import app.article.holder.ThreeArticleHolderG
import app.ui.articlepreview.FourArticlePreviewHolder
import app.ui.articlepreview.FourArticlePreviewWideHolder
import app.ui.articlepreview.LoopArticlePreviewHolder
import app.ui.articlepreview.OneArticlePreviewAltHolder
import app.ui.articlepreview.OneArticlePreviewHolder
import app.ui.articlepreview.ThreeArticlePreviewAltHolder
import app.ui.articlepreview.ThreeArticlePreviewHolder
import app.ui.articlepreview.ThreeArticlePreviewWideHolder
import app.ui.articlepreview.TwoArticlePreviewAltHolder
import app.ui.articlepreview.TwoArticlePreviewHolder
import app.ui.articlepreview.TwoArticlePreviewWideHolder
import app.config.density
import app.config.dp
import app.flow.listeners.OpenInterestsListener
import app.ui2.ContentBuilder
import com.evsanor.theborneopost.android.R
import compat.CompatHelpers
import com.google.android.material.color.MaterialColors

/**
 * The class and createViewHolder are open, so a subclass can override the type mapping.
 */
open class ViewHolderFactory {
    /**
     * Every branch inflates with attachToRoot false, so parent only supplies layout params; with
     * true, inflate would return the parent instead of the new view.
     */
    open fun createViewHolder(parent: ViewGroup?, type: Int): BaseArticleViewHolder<*> {
        // The types form groups: negatives for loading rows, 1 to 25 for sections, cards,
        // placeholders and the flow article, 101 to 106 for single-article rows, and 2xx, 3xx and
        // 4xx for composites whose hundreds digit matches the column count in the layout name.
        // Each value appears once, so the order of the branches has no effect.
        return when (type) {
            // Types 1, 10 and 12 share one layout and holder.
            1, 10, 12 -> {
                // parent!! throws NullPointerException here when parent is null. The branches that
                // use parent?.context instead do not fail at this point.
                val view = LayoutInflater.from(parent!!.context).inflate(R.layout.article_homefeed_section, parent, false)
                HomeFeedSectionHolder(view)
            }
            //карусель с подписками
            25 -> {
                val view = LayoutInflater.from(parent!!.context).inflate(R.layout.article_homefeed_section_interests, parent, false)
                // The holder is made before the adapter because the adapter keeps a reference to
                // it.
                val holder = InterestsCarouselHolder(view)
                parent.context
                // The carousel scrolls horizontally inside the vertical feed. Each holder gets its
                // own layout manager and adapter, so carousels never share scroll state.
                val manager = LinearLayoutManager(parent.context, RecyclerView.HORIZONTAL, false)
                val recyclerView = holder.carousel
                recyclerView.layoutManager = manager
                // The adapter receives the holder it belongs to, along with the shared diff
                // callback from InterestsCarouselHolder.
                recyclerView.adapter = InterestsAdapter(holder, InterestsCarouselHolder.interestDiffCallback)
                // Only the holder is returned; its manager and adapter stay reachable through
                // holder.carousel.
                holder
            }
            // Types 11, 9, 5, 6, 7 and 8 each have a layout and a holder class that no other type
            // uses.
            11 -> {
                val view = LayoutInflater.from(parent!!.context).inflate(R.layout.article_homefeed_section_continue, parent, false)
                SpannedTitleHolder(view)
            }
            9 -> {
                val view = LayoutInflater.from(parent!!.context).inflate(R.layout.pr_adblock, parent, false)
                BlankViewHolder(view)
            }
            5 -> {
                val view = LayoutInflater.from(parent!!.context).inflate(R.layout.search_nothing, parent, false)
                PlaceholderViewHolder(view)
            }
            6 -> {
                val view = LayoutInflater.from(parent!!.context).inflate(R.layout.flow_end_stream, parent, false)
                EmptyViewHolder(view)
            }
            // GiftCardViewHolder is the holder that CompletionConsumer and ErrorConsumer report
            // back to.
            7 -> {
                val view = LayoutInflater.from(parent!!.context).inflate(R.layout.campaign_issue_gift, parent, false)
                GiftCardViewHolder(view)
            }
            8 -> {
                val view = LayoutInflater.from(parent!!.context).inflate(R.layout.article_flow_page_set, parent, false)
                FeedCardViewHolder(view)
            }

            -4 -> {
                // The three negative types reuse ShowMoreViewHolder, so what sets them apart is
                // only the inflated loading layout.
                val view = LayoutInflater.from(parent!!.context).inflate(R.layout.listview_loading_manual, parent, false)
                ShowMoreViewHolder(view)
            }
            -2 -> {
                val view = LayoutInflater.from(parent!!.context).inflate(R.layout.listview_loading, parent, false)
                ShowMoreViewHolder(view)
            }
            -3 -> {
                val view = LayoutInflater.from(parent!!.context).inflate(R.layout.listview_loading_full, parent, false)
                ShowMoreViewHolder(view)
            }
            // These two types are Int.MAX_VALUE - 1 and Int.MAX_VALUE, well outside the other
            // numbered ranges used here.
            2147483646 -> {
                val view = LayoutInflater.from(parent!!.context).inflate(R.layout.debug_string_block, parent, false)
                EmptyTitleViewHolder(view)
            }
            2147483647 -> {
                val view = LayoutInflater.from(parent!!.context).inflate(R.layout.unknown_block, parent, false)
                TitleViewHolder(view)
            }

            // Types 101 to 105 each have a layout and a holder of their own; only 106 shares its
            // layout, with type 2.
            103 -> {
                val view = LayoutInflater.from(parent!!.context).inflate(R.layout.article_homefeed_compact, parent, false)
                FullArticlePreviewViewHolder(view)
            }
            // SmallArticleViewHolder sizes its image and splits four lines between title and
            // preview when bound.
            102 -> {
                val view = LayoutInflater.from(parent!!.context).inflate(R.layout.article_homefeed_small, parent, false)
                SmallArticleViewHolder(view)
            }
            101 -> {
                val view = LayoutInflater.from(parent!!.context).inflate(R.layout.article_homefeed_anchor, parent, false)
                RelatedStoriesViewHolder(view)
            }
            2 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_flow_article, parent, false)
                FlowArticleViewHolder(view)
            }
            106 -> {
                // This uses the same layout as type 2 but binds it with a different holder.
                val view = LayoutInflater.from(parent!!.context).inflate(R.layout.article_flow_article, parent, false)
                // SmallArticleViewHolder extends ArticlePreviewViewHolder, so type 106 gets the
                // base binding without the small holder's line fitting.
                ArticlePreviewViewHolder(view)
            }
            104 -> {
                val view = LayoutInflater.from(parent!!.context).inflate(R.layout.article_homefeed_compact_image, parent, false)
                // The card is created in display mode 0 and collapsed. These two fields are set
                // right after construction, before the holder is returned.
                ArticleCardViewHolder(view).also {
                    it.textWidth = 0
                    it.collapsed = true
                }
            }
            105 -> {
                val view = LayoutInflater.from(parent!!.context).inflate(R.layout.article_homefeed_invert, parent, false)
                FooterViewHolder(view)
            }

            // Types 211 and 203 inflate the same layout and differ only in the holder class that
            // binds it.
            211 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_2column_2articles_no_images, parent, false)
                LoopArticlePreviewHolder(view)
            }
            // Every value from 201 to 211 has a branch, so no two-column composite type reaches
            // the else.
            201 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_2column_2articles, parent, false)
                TwoArticlePreviewAltHolder(view)
            }
            202 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_2column_1article, parent, false)
                OneArticlePreviewHolder(view)
            }
            203 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_2column_2articles_no_images, parent, false)
                TwoArticlePreviewWideHolder(view)
            }
            204 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_2column_3articles, parent, false)
                ThreeArticlePreviewHolder(view)
            }
            208 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_2column_1article_right_image, parent, false)
                OneArticlePreviewAltHolder(view)
            }
            209 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_2column_2articles_1image, parent, false)
                TwoArticlePreviewHolder(view)
            }
            206 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_2column_3articles_2small_images, parent, false)
                ThreeArticlePreviewAltHolder(view)
            }
            207 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_2column_4articles, parent, false)
                FourArticlePreviewHolder(view)
            }
            210 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_2column_3articles_no_image, parent, false)
                ThreeArticlePreviewWideHolder(view)
            }
            205 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_2column_4articles_1large_2small_images, parent, false)
                FourArticlePreviewWideHolder(view)
            }

            // Every value from 301 to 314 has a branch, so no three-column composite type reaches
            // the else.
            301 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_3articles_no_image, parent, false)
                // The holder is written fully qualified because app.article.holder has a class
                // with the same simple name, used by type 410.
                app.articles.viewholder.ThreeArticleHolder(view)
            }
            302 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_3articles_no_image_first_no_desc, parent, false)
                ThreeArticleSimpleHolder(view)
            }
            306 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_1article, parent, false)
                OneArticleHolder(view)
            }
            303 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_3articles, parent, false)
                ArticleTripleHolder(view)
            }
            304 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_3articles_center_image, parent, false)
                ArticleTripleMixedSizeHolder(view)
            }
            305 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_3articles_2images, parent, false)
                ArticleTripleLastSizedHolder(view)
            }
            307 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_2articles_no_image, parent, false)
                ArticleDoubleFourHolder(view)
            }
            310 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_2articles_center_image, parent, false)
                ArticleDoubleSizedHolder(view)
            }
            308 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_2articles_right_image, parent, false)
                ArticleDoubleFirstSizedHolder(view)
            }
            309 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_2articles_left_image, parent, false)
                ArticleDoubleSecondSizedHolder(view)
            }
            311 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_4articles_2images, parent, false)
                // The holder is fully qualified because the imported FourArticleHolder comes from
                // app.article.holder and is used by type 407.
                app.articles.viewholder.FourArticleHolder(view)
            }
            // Fully qualified because type 405 uses app.article.holder.FiveArticleHolder.
            312 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_5articles, parent, false)
                app.articles.viewholder.FiveArticleHolder(view)
            }
            // Fully qualified because type 409 uses app.article.holder.SixArticleHolder.
            313 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_6articles, parent, false)
                app.articles.viewholder.SixArticleHolder(view)
            }
            314 -> {
                // Types 301 and 314 inflate the same layout and differ only in the holder.
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_3column_3articles_no_image, parent, false)
                app.articles.viewholder.ArticleListHolder(view)
            }

            /* Четырехколоночные шаблоны */
            401 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_3articles, parent, false)
                ThreeArticleHolderG(view)
            }
            // Every value from 401 to 416 has a branch, so no four-column composite type reaches
            // the else.
            410 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_3articles_center_2_side, parent, false)
                app.article.holder.ThreeArticleHolder(view)
            }
            411 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_3articles_center_2_side_one_row, parent, false)
                ThreeArticleHolderA(view)
            }
            412 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_3articles_no_image, parent, false)
                ThreeArticleHolderC(view)
            }
            413 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_3articles_no_image_2_side_image, parent, false)
                ThreeArticleHolderB(view)
            }
            414 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_3articles_no_image_one_side_image, parent, false)
                ThreeArticleHolderD(view)
            }
            415 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_3articles_no_image_2_column, parent, false)
                ThreeArticleHolderE(view)
            }
            404 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_3articles_one_image_2_side, parent, false)
                ThreeArticleHolderF(view)
            }
            402 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_4articles_noimages, parent, false)
                app.article.holder.FourArticleHolder2(view)
            }
            406 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_4articles_2images, parent, false)
                FourArticleMixedHolder(view)
            }
            407 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_4articles_2images_long, parent, false)
                FourArticleHolder(view)
            }
            416 -> {
                // Types 402 and 416 inflate the same layout and differ only in the holder.
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_4articles_noimages, parent, false)
                FourArticleCompactHolder(view)
            }
            403 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_4articles_4images, parent, false)
                FourArticleStandardHolder(view)
            }
            // Fully qualified because type 312 uses app.articles.viewholder.FiveArticleHolder.
            405 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_5articles_3images, parent, false)
                app.article.holder.FiveArticleHolder(view)
            }
            // Fully qualified because type 313 uses app.articles.viewholder.SixArticleHolder.
            409 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_6articles_no_images, parent, false)
                app.article.holder.SixArticleHolder(view)
            }
            408 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.article_composite_4column_8articles_8images, parent, false)
                app.article.holder.EightArticleHolder(view)
            }

            // This card is assembled in code by ContentBuilder rather than inflated from a layout,
            // so its parts are added in top-to-bottom order.
            14 -> {
                // The context is read once and reused for every color lookup below.
                val ctx = parent!!.context
                val builder = ContentBuilder(ctx, 0)
                // The first title's size is 28 multiplied by density, e.g. 56 at a density of 2,
                // with the sans-serif-black family.
                builder.addTitle(value = R.string.recommended,
                        bottom = 0.dp,
                        top = 0.dp,
                        size = 28 * density,
                        typeface = Typeface.create("sans-serif-black", Typeface.NORMAL),
                        color = CompatHelpers.Colors.getColor(ctx, R.color.colorOnSecondary))
                // The icon takes no top margin, so its 20dp gap is this text's bottom margin.
                builder.addText(textValue = R.string.newsfeed_recommended_card_subtitle,
                        topMargin = 30.dp,
                        bottomMargin = 20.dp,
                        color = CompatHelpers.Colors.getColor(ctx, R.color.colorTextSecondary))
                builder.addIcon(iconResId = R.drawable.newsfeed_recommended_card_image)
                // The color comes from the theme attribute feedCardTitleTextColor and falls back
                // to colorOnSecondary when the theme does not resolve it.
                builder.addTitle(value = R.string.newsfeed_recommended_card_empty,
                        bottom = 0.dp,
                        top = 10.dp,
                        color = MaterialColors.getColor(builder.context, R.attr.feedCardTitleTextColor, CompatHelpers.Colors.getColor(ctx, R.color.colorOnSecondary)),
                        id = R.id.newsfeed_recommended_card_second_title)
                // maxWidth caps the description's width whatever the parent's width is.
                builder.addText(textValue = R.string.newsfeed_recommended_card_empty_description,
                        topMargin = 10.dp,
                        color = CompatHelpers.Colors.getColor(builder.context, R.color.grey_30),
                        maxWidth = 300.dp,
                        id = R.id.newsfeed_recommended_card_second_text)
                // Each card built here gets its own OpenInterestsListener instance.
                builder.addButton(labelResId = R.string.onboarding_choose_interests,
                        topMargin = 20.dp,
                        listener = OpenInterestsListener(),
                        buttonId = R.id.newsfeed_recommended_card_button)
                // container holds every part added above; padding, background and elevation go on
                // it, not on the parts.
                val v = builder.container
                val padding = 16.dp
                // Padding is the same 16.dp on all four sides of the container.
                v.setPadding(padding, padding, padding, padding)
                v.setBackgroundColor(CompatHelpers.Colors.getColor(ctx, R.color.colorSecondary))
                // Elevation is scaled by density in the same way as the title size.
                v.elevation = 2 * density

                RecommendedCardViewHolder(v)
            }

            24 -> {
                val view = LayoutInflater.from(parent?.context).inflate(R.layout.section_header, parent, false)
                SectionHeaderHolder(view)
            }

            else -> {
                // Every view type the adapter reports must have a branch here. Any other value
                // throws instead of producing a fallback row.
                throw IllegalArgumentException("$type not implemented")
            }
        }
    }

    /**
     * Each framed field is a header int carrying its index, a length int, then the payload, so a
     * field's bytes can be passed over by reading its length.
     */
    companion object {
        @JvmStatic
        fun writeBundle(dest: Parcel,
                        index: Int,
                        bundle: Bundle?) {
            // A null bundle writes nothing, not even a header, so the field is simply absent from
            // the parcel. The same holds for every null argument in the writers below.
            if (bundle == null) {
                return
            }
            // The header must come before the payload and writeObjectEnd after it. writeObjectEnd
            // measures from startPos to the current position, so anything written in between
            // counts as this field's length.
            val startPos = writeObjectHeader(index, dest)
            dest.writeBundle(bundle)
            writeObjectEnd(startPos, dest)
        }

        /**
         * Same frame as writeBundle, with the binder reference from writeStrongBinder as the
         * payload.
         */
        @JvmStatic
        fun writeBinder(dest: Parcel,
                        index: Int,
                        binder: IBinder?) {
            if (binder == null) {
                return
            }
            val startPos = writeObjectHeader(index, dest)
            dest.writeStrongBinder(binder)
            writeObjectEnd(startPos, dest)
        }

        /**
         * writeToParcel is called directly, so unlike Parcel.writeParcelable no class name
         * precedes the object.
         */
        @JvmStatic
        fun writeParcelable(dest: Parcel,
                            index: Int,
                            parcel: Parcelable?,
                            flags: Int) {
            if (parcel == null) {
                return
            }
            val startPos = writeObjectHeader(index, dest)
            parcel.writeToParcel(dest, flags)
            writeObjectEnd(startPos, dest)
        }

        /**
         * An empty string is not null, so it still gets a header, a length and whatever
         * writeString puts down for it.
         */
        @JvmStatic
        fun writeString(dest: Parcel,
                        index: Int,
                        value: String?) {
            if (value == null) {
                return
            }
            val startPos = writeObjectHeader(index, dest)
            dest.writeString(value)
            writeObjectEnd(startPos, dest)
        }

        // Writes the field header with a placeholder length and returns the payload start
        @JvmStatic
        fun writeObjectHeader(index: Int,
                              dest: Parcel): Int {
            // The header int packs the all-ones marker 0xFFFF into the high 16 bits and the field
            // index into the low 16. For example, index 5 becomes 0xFFFF0005, which is -65531 as
            // an Int. An index above 0xFFFF loses its upper bits into the marker, so indexes must
            // stay within 0..0xFFFF.
            dest.writeInt(0xffff0000.toInt() or index)
            // The zero is a placeholder for the payload length. writeObjectEnd overwrites it once
            // the payload size is known. The returned position is the first payload byte, just
            // after this int.
            dest.writeInt(0)
            return dest.dataPosition()
        }

        // Goes back and fills in the payload length written by writeObjectHeader
        @JvmStatic
        fun writeObjectEnd(startPos: Int,
                           dest: Parcel) {
            // startPos must be the value writeObjectHeader returned for this same field. Because
            // each field keeps its own start, a field written between another's header and end
            // patches only its own slot, and the outer length then includes the inner frame.
            val endPos = dest.dataPosition()
            // startPos - 4 is the placeholder length int, since writeInt takes 4 bytes. For
            // example, with the header at 100, the length sits at 104..107 and startPos is 108. A
            // 20-byte payload ends at 128, so 20 is written at 104, and the position returns to
            // 128 so the next field is appended after the payload.
            dest.setDataPosition(startPos - 4)
            dest.writeInt(endPos - startPos)
            dest.setDataPosition(endPos)
        }

        /**
         * The payload starts with the element count, so even an all-null array records how many
         * slots follow; the caller's flags go to every element's writeToParcel.
         */
        @JvmStatic
        fun writeParcelableArray(dest: Parcel,
                                 index: Int,
                                 items: Array<Parcelable?>?,
                                 flags: Int) {
            // A null array writes nothing. An empty array still writes a header and a count of 0.
            if (items == null) {
                return
            }
            val startPos = writeObjectHeader(index, dest)
            val length = items.size
            // An empty array leaves just this count as payload, so writeObjectEnd records a length
            // of 4.
            dest.writeInt(length)
            var i = 0
            while (i < length) {
                if (items[i] == null) {
                    dest.writeInt(0)
                } else {
                    // For an element whose slot starts at 200 and which writes 12 bytes, start is
                    // 204, end is 216, and 12 is written at 200.
                    val offset = dest.dataPosition()
                    // This 1 only reserves the slot. It is overwritten below with the element's
                    // byte length, so a non-null element is stored as length followed by bytes,
                    // while a null element is a bare 0.
                    dest.writeInt(1)
                    val start = dest.dataPosition()
                    // No class name precedes an element, only its length.
                    items[i]!!.writeToParcel(dest, flags)
                    val end = dest.dataPosition()
                    // Restoring to end after patching the slot is required. Otherwise the next
                    // element would be written over this one's bytes.
                    dest.setDataPosition(offset)
                    dest.writeInt(end - start)
                    dest.setDataPosition(end)
                }
                ++i
            }
            // The outer length spans the count and every slot, e.g. two 12-byte elements and one
            // null give 4 + 16 + 16 + 4 = 40.
            writeObjectEnd(startPos, dest)
        }

        /**
         * Same payload layout as writeParcelableArray, with each element read through List.get by
         * index.
         */
        @JvmStatic
        fun writeParcelableList(dest: Parcel,
                                index: Int,
                                items: List<*>?) {
            if (items == null) {
                return
            }
            val startPos = writeObjectHeader(index, dest)
            val size = items.size
            // An empty list writes the header, a count of 0 and a length of 4.
            dest.writeInt(size)
            var i = 0
            // size is read once before the loop, so the count and the slots written agree as long
            // as the list is not changed during the call.
            while (i < size) {
                // Every element must be a Parcelable or null. Anything else throws
                // ClassCastException partway through, leaving the header and count already
                // written.
                val item = items[i] as Parcelable?
                if (item == null) {
                    dest.writeInt(0)
                } else {
                    val offset = dest.dataPosition()
                    dest.writeInt(1)
                    val start = dest.dataPosition()
                    // List elements are always written with flags 0, unlike writeParcelableArray,
                    // which passes the caller's flags through.
                    item.writeToParcel(dest, 0)
                    val end = dest.dataPosition()
                    dest.setDataPosition(offset)
                    dest.writeInt(end - start)
                    dest.setDataPosition(end)
                }
                ++i
            }
            writeObjectEnd(startPos, dest)
        }

        /**
         * Unlike the writers above, this puts down one bare int with no header or length frame.
         */
        @JvmStatic
        fun writePackedShorts(dest: Parcel, n1: Int, n2: Int) {
            // n1 fills the low 16 bits and n2 the high 16. For example, n1 = 3 and n2 = 2 give
            // 0x00020003 = 131075. A negative n1, or one above 0xFFFF, sets high bits and corrupts
            // n2. Bits of n2 above 16 are shifted out.
            dest.writeInt(n1 or (n2 shl 16))
        }
    }
}
