/*
 * Renders one or more page thumbnails as cards: a single card for one page, or a horizontal list
 * of cards for several. bindPages resets the view and picks the layout, and createPageImage does
 * the per-page work. That work resolves the thumbnail base URL, derives a width and a capped
 * height, starts a Glide load, and can add an issue label. Every image it creates is tracked in
 * pageViews, and PageAdapter removes an image from that list before replacing it on rebind. When
 * the device is offline or no service or base URL is available, no image is created for the page.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.DisplayUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.view.RecyclerViewEx
import com.evsanor.theborneopost.android.R
import app.catalog2.ServiceUrls
import app.calrilor.handlers.NewspaperUtils
import app.listeners.PageSelector
import app.listeners.PageSetClickListener
import app.loader.ImageGlideModule as ImageUtils
import app.ui2.BaseViewHolder
import app.ui2.RecyclingAdapter
import com.bumptech.glide.request.RequestOptions as ImageRequestOptions
import lu.CenteredPageDecoration
import lu.EdgePageDecoration
import imaging.CoverTransformation as ImageTransformation
import app.downloads.UrlBuilder as ImageUrlBuilder
import app.downloads.NetworkUtils
import listeners.ArticleListener
import articles2.PageItem
import androidx.core.view.ViewCompat

class PageSetView(context: Context?, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    @JvmField var callback: ArticleListener? = null
    var outerPaddingNeeded = true
    /**
     * One builder is shared by every page created by this view.
     */
    val urlBuilder = ImageUrlBuilder()

    /**
     * Set only for a one-page bind; it is null when that page's image could not be created.
     */
    @JvmField var singleImage: ImageView? = null
    /**
     * Holds the images currently shown, whether in the single card or in the list's cards.
     */
    val pageViews = ArrayList<ImageView>()

    fun createPageImage(page: PageItem, useSelectorWidth: Boolean, showLabel: Boolean, selector: PageSelector, card: CardView): ImageView? {
        val service: Service? = NewspaperUtils.getService()
        // blockingGet waits on the calling thread for the thumbnail base URL; offline or without a
        // service, the URL stays null and the page gets no image.
        val baseUrl = if (NetworkUtils.isConnected() && service != null) ServiceUrls.thumbnailUrls(service).blockingGet() else null

        if (TextUtils.isEmpty(baseUrl)) {
            return null
        }

        val imageView = ImageView(context)
        val originalWidth = page.originalWidth
        // With the selector width, the card takes the selector's width minus the card padding and
        // a 30dp margin; otherwise it takes the page's displayWidth.
        var width = if (useSelectorWidth) selector.width - card.paddingLeft - card.paddingRight - DisplayUtils.dpToPx(30) else page.displayWidth
        val fullWidth = width.toFloat()
        val scale = (fullWidth * 1.0f / originalWidth)
        val type = page.type
        val originalHeight = page.height
        // For type 1 the height is originalHeight times scale; for other types it is scale times
        // (480 / displayWidth * originalHeight), e.g. displayWidth 240 and originalHeight 600 give
        // 1200 before scaling.
        var height = (scale * if (type != 1) ((if (type != 1) 480 else page.displayWidth) * 1.0f / page.displayWidth * originalHeight).toInt() else originalHeight).toInt()
        // Cap the height and, without the selector width, shrink the width to keep the aspect ratio
        if (height > maxWidth) {
            if (!useSelectorWidth) {
                // Example: height 1500 with a cap of 1200 and fullWidth 300 gives width 1200 /
                // 1500 * 300 = 240.
                width = (maxWidth * 1.0f / height * fullWidth).toInt()
            }
            height = maxWidth
        }

        val url = urlBuilder.build(baseUrl, ImageUrlBuilder.Params(
                page.pageId,
                page.type,
                null,
                page.pageFile,
                page.pageNumber,
                null,
                page.originalWidth,
                null,
                page.pageName
        ))

        val glideBuilder: RequestBuilder<Drawable> = Glide.with(imageView.context).load(url)
        // Full-width pages go through the cover transformation, while the others are decoded at
        // exactly the computed size.
        if (useSelectorWidth) {
            glideBuilder.apply(ImageRequestOptions.bitmapTransform(ImageTransformation()))
        } else {
            glideBuilder.apply(ImageRequestOptions().override(width, height))
        }

        glideBuilder.into(imageView)

        val viewLP = LinearLayout.LayoutParams(
                width,
                height
        )
        card.addView(imageView, viewLP)

        if (showLabel) {
            // The label is inflated without a parent and then added over the card's bottom 40dp,
            // at the image's width.
            val labelView = LayoutInflater.from(imageView.context).inflate(R.layout.page_set_bottom_label, null)
            labelView.findViewById<TextView>(R.id.issue).text = page.issueTitle
            labelView.findViewById<TextView>(R.id.issue_date).text = page.issueDate

            card.addView(labelView, FrameLayout.LayoutParams(
                    width,
                    DisplayUtils.dpToPx(40),
                    Gravity.BOTTOM
            ))
        }
        // The click handler receives this view together with the page.
        imageView.setOnClickListener(PageSetClickListener(this, page))
        pageViews.add(imageView)
        return imageView
    }

    fun bindPages(pages: List<PageItem>, maxHeight: Int, isLTR: Boolean, showLabel: Boolean, callback: ArticleListener?, selector: PageSelector) {
        // Clearing views and tracked images first means calling bindPages again replaces the old
        // content instead of adding to it.
        removeAllViews()
        pageViews.clear()
        this.callback = callback
        if (pages.isEmpty()) {
            return
        }

        if (pages.size == 1) {
            val root = CardView(context)
            ViewCompat.setElevation(root, DisplayUtils.dpToPx(2).toFloat())
            root.setUseCompatPadding(true)
            addView(root)
            // Phones use the selector width for the single card, while tablets use the page's own
            // display width.
            singleImage = createPageImage(pages[0], !DisplayUtils.isTablet(), showLabel, selector, root)
        } else {
            val listView = RecyclerViewEx(context, null)
            listView.layoutManager = PageLayoutManager(context, RecyclerView.HORIZONTAL).apply {
                // Callers pass the issue's right-to-left flag as isLTR, so as reverseLayout it sets the
                // list's direction to match the reading direction.
                reverseLayout = isLTR
            }

            listView.adapter = PageAdapter(pages, selector)
            // outerPaddingNeeded chooses between the centred and the edge decoration, and both get
            // a 20dp gap.
            listView.addItemDecoration(
                    if (outerPaddingNeeded) {
                        CenteredPageDecoration(isLTR, DisplayUtils.dpToPx(20), pages)
                    } else {
                        EdgePageDecoration(isLTR, DisplayUtils.dpToPx(20), pages)
                    }
            )

            // The list height is maxHeight capped at maxWidth plus 20dp, e.g. maxHeight 900 under
            // a cap of 1200 gives 900 px + 20dp.
            addView(
                    listView,
                    LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            (if (maxHeight > maxWidth) maxWidth else maxHeight) + DisplayUtils.dpToPx(20)
                    )
            )
        }
    }

    inner class PageViewHolder(val card: CardView) : BaseViewHolder(card) {
        var image: ImageView? = null

        init {
            ViewCompat.setElevation(card, DisplayUtils.dpToPx(4).toFloat())
        }

        /**
         * Cancels or clears any image load still attached to the holder's image.
         */
        override fun bind() {

            if (image != null) {
                ImageUtils.clearView(context, image!!)
            }
        }
    }

    inner class PageAdapter(
            val pages: List<PageItem>?,
            val clickListener: PageSelector
    ) : RecyclingAdapter<RecyclerView.ViewHolder>() {

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val pageHolder = holder as PageViewHolder
            val page = pages!![position]
            // Only the first page of the list gets the issue label.
            val isFirst = position == 0

            // The previous image's load is cleared and its entry dropped from pageViews, so the
            // list holds only images that are on screen.
            pageHolder.image?.let {
                ImageUtils.clearView(context, it)
                pageViews.remove(it)
            }
            // This removes the old image and label before createPageImage adds the new ones; the
            // resulting image is null when no base URL was found.
            pageHolder.card.removeAllViews()
            pageHolder.image = createPageImage(page, false, isFirst, clickListener, pageHolder.card)
        }

        override fun getItemCount(): Int {
            return pages?.size ?: 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return PageViewHolder(CardView(context))
        }
    }

    /**
     * Defaults to WRAP_CONTENT in both dimensions, so each card takes the size of the image added
     * to it.
     */
    class PageLayoutManager(context: Context, orientation: Int) : LinearLayoutManager(context, orientation, false) {
        override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
            return RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    companion object {
        /**
         * Used as the cap for every page height and for the list height, though the name says
         * width.
         */
        @JvmField
        val maxWidth = DisplayUtils.dpToPx(400)
    }
}
