/*
 * Builds one promotional banner card per HubItem, picking the layout by the item's subtype.
 * Because getItemViewType returns the position, onCreateViewHolder receives that position as
 * viewType, looks up the banner, then inflates and fills the whole card, leaving onBindViewHolder
 * nothing to do. Card width comes from calculateCellWidth and height from a dimension resource,
 * except a gift banner inside a ListView, which stretches to the parent width. Clicks go to
 * listener classes that are given this adapter, and trial or onboarding banners end in an
 * exception from requireBannerPresenter.
 */
package app.hub

import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import compat.CompatHelpers
import app.config.DisplayUtils
import app.di5.AppRoot
import app.theme.ThemeUtils
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.publications.model.HubItem
import com.evsanor.theborneopost.android.R
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import image.transform.TopCropInsideTransformation

class BannerAdapter(private val banners: List<HubItem>) :
    RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {

    /**
     * This is a nullable var so it can be set after the adapter is built. The card click listeners
     * are given the adapter itself, not this value.
     */
    var listener: BannerListener? = null

    val tracker = AppRoot.getInstance().uiTracker

    override fun getItemCount(): Int {
        return banners.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        // viewType is the item position (see getItemViewType), so for example position 2 inflates
        // the card for banners[2].
        val banner = banners[viewType]
        // The trial and onboarding branches never return, because requireBannerPresenter always
        // throws. Any other unlisted subtype yields null, which the elvis after the when turns
        // into an IllegalArgumentException naming the banner class.
        val view = when (banner) {
            is HubItem.TrialBanner -> requireBannerPresenter(1)
            is HubItem.OpenOnboardingBanner -> requireBannerPresenter(2)
            is HubItem.GiftBanner -> {
                LayoutInflater.from(parent.context).run {
                    val context = parent.context
                    inflate(R.layout.promo_banner_card, parent, false).apply {
                        val llTextContainer: View = findViewById(R.id.llTextContainer)
                        val title: TextView = findViewById(R.id.titleTextView)
                        val drscription: TextView = findViewById(R.id.descriptionTextView)
                        val backgroundImage: ImageView = findViewById(R.id.backgroundImage)
                        val layoutRoot: ConstraintLayout = findViewById(R.id.cardRootConstraintLayout)

                        // The text panel colour follows the theme at the moment the card is
                        // created: colorOverlays in dark mode, colorSecondaryVariant otherwise.
                        llTextContainer.setBackgroundColor(
                            CompatHelpers.getColor(llTextContainer.context, if (ThemeUtils.isDarkMode(llTextContainer.context)) {
                                R.color.colorOverlays
                            } else {
                                R.color.colorSecondaryVariant
                            })
                        )

                        title.setText(R.string.hotspot_complementary_reading_title)
                        drscription.setText(R.string.hotspot_enable_location)
                        backgroundImage.setImageResource(R.drawable.location_services_img)

                        // Inside a ListView the card takes the full parent width and wraps its
                        // height. In any other parent it gets the width from calculateCellWidth
                        // and the fixed promo banner height.
                        val rootParams = if(parent is ListView){
                            FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                        } else {
                            val panelWidth = calculateCellWidth(context)
                            val height =
                                context.resources
                                    .getDimensionPixelOffset(R.dimen.publication_promo_banner_height)

                            FrameLayout.LayoutParams(
                                panelWidth,
                                height
                            )
                        }
                        layoutRoot.layoutParams = rootParams

                        setOnClickListener(LocationPermissionClickListener(parent, this@BannerAdapter))
                    }
                }
            }
            is HubItem.BooksBanner -> {
                val books = banner.booksForBanner
                LayoutInflater.from(parent.context).run {
                    inflate(R.layout.books_promo_banner, parent, false).apply {
                        val mainContainer = findViewById<ConstraintLayout>(R.id.booksCardRootRelativeLayout)
                        val width = calculateCellWidth(parent.context)
                        val height = parent.context.resources.getDimensionPixelOffset(R.dimen.publication_promo_banner_height)
                        // All four thumbnail slots start hidden, and only slots that receive a
                        // book below become visible again. A short book list or a three-book
                        // layout therefore leaves the trailing slots GONE.
                        val imageList = listOf<ImageView>(
                            findViewById(R.id.imageView),
                            findViewById(R.id.imageView2),
                            findViewById(R.id.imageView3),
                            findViewById(R.id.imageView4)
                        ).apply { forEach { it.visibility = View.GONE } }
                        // Tablets show four covers and other devices three, so the fourth
                        // ImageView stays hidden on non-tablets.
                        val bookCount = if(DisplayUtils.isTablet()) 4 else 3

                        mainContainer.layoutParams = FrameLayout.LayoutParams(width, height)

                        val thumbnailSize =
                            parent.context.resources.getDimensionPixelOffset(R.dimen.publications_promo_banner_book_thumbnail_width)
                        // The padding is doubled to cover both sides of the card. Example for the
                        // overlap below: 100 px thumbnails, three books, a 260 px width and 20 px
                        // padding give (300 - 240) / 2 = 30, so each later thumbnail gets
                        // marginStart -30. bookCount is 3 or 4, so the divisor is never zero.
                        val hPadding =
                            parent.context.resources.getDimensionPixelOffset(R.dimen.publication_promo_banner_book_horizontal_padding) * 2

                        // Thumbnails overlap by this amount so that all of them fit into the card width
                        val overlap = (thumbnailSize * bookCount - (mainContainer.layoutParams.width - hPadding)) / (bookCount - 1)

                        (0 until bookCount).forEach {
                            // The first thumbnail keeps its margin. Each later one is shifted
                            // toward the start by the overlap so the whole row fits the card.
                            if (it > 0) {
                                (imageList[it].layoutParams as ConstraintLayout.LayoutParams).marginStart = overlap * -1
                            }

                            val radius = parent.context.resources.getDimensionPixelOffset(R.dimen.publications_cell_corner_radius).toFloat()

                            // Slots with no matching book are skipped and stay hidden. Covers are
                            // cropped from the top and get rounded top corners only.
                            books.getOrNull(it)?.let { book ->
                                Glide.with(parent.context)
                                    .load(book.previewUrl)
                                    .transform(TopCropInsideTransformation(),
                                               GranularRoundedCorners(radius, radius, 0f, 0f))
                                    .into(imageList[it])

                                imageList[it].visibility = View.VISIBLE
                            }
                        }

                        setOnClickListener(BooksProceedClickListener(this@BannerAdapter))
                    }
                }
            }
            is HubItem.BrazeBanner -> {
                LayoutInflater.from(parent.context).run {
                    inflate(R.layout.layout_braze_banner, parent, false).apply {
                        val mainContainer = findViewById<ViewGroup>(R.id.root)
                        val width = calculateCellWidth(parent.context)
                        val height =
                            parent.context.resources.getDimensionPixelOffset(R.dimen.publication_promo_banner_height)

                        mainContainer.layoutParams = FrameLayout.LayoutParams(width, height)

                        val llTextContainer: View = findViewById(R.id.llTextContainer)
                        val title: TextView = findViewById(R.id.tvTitle)
                        val drscription: TextView = findViewById(R.id.tvDescription)
                        val backgroundImage: ImageView = findViewById(R.id.ivBanner)

                        llTextContainer.setBackgroundColor(
                            CompatHelpers.getColor(llTextContainer.context, if (ThemeUtils.isDarkMode(llTextContainer.context)) {
                                R.color.colorOverlays
                            } else {
                                R.color.colorSecondaryVariant
                            })
                        )

                        title.text = banner.title
                        drscription.text = banner.description

                        // With an empty imageUrl no request is made, and the ImageView keeps
                        // whatever the layout gives it.
                        if (banner.imageUrl.isNotEmpty()) {
                            Glide
                                .with(parent.context)
                                .asDrawable()
                                .load(banner.imageUrl)
                                .apply(RequestOptions.centerCropTransform())
                                .into(backgroundImage)
                        }

                        // Only banners with an actionUrl become clickable. Their listener receives
                        // the adapter, the banner and that URL.
                        banner.actionUrl?.let {
                            setOnClickListener(BannerActionClickListener(this@BannerAdapter, banner, it))
                        }
                    }
                }
            }
            else -> null
        } ?: throw java.lang.IllegalArgumentException("Unknown banner: ${banner.javaClass}")

        return BannerViewHolder(view)
    }

    /**
     * Each position is its own view type, so RecyclerView only reuses a holder for the position it
     * was built for. That lets onCreateViewHolder do all the binding.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * There is nothing to bind here, since each card is filled in onCreateViewHolder and its
     * holder only returns for the same position.
     */
    override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
    }

    inner class BannerViewHolder(view: View) : RecyclerView.ViewHolder(view)

    interface BannerListener {
        fun onBannerAction(bannerId: String, actionLink: String)
        fun onBannerDismissed()
        fun onBooksProceed()
    }

    companion object {
        // No presenter is available for trial and onboarding banners
        @JvmStatic
        fun requireBannerPresenter(bannerType: Int): Nothing {
            // Every branch only fetches the AppRoot instance. Whatever bannerType is, execution
            // reaches the throw, which is why the return type is Nothing and callers can use the
            // call as an expression.
            when (bannerType) {
                1 -> AppRoot.getInstance()
                2 -> AppRoot.getInstance()
                else -> AppRoot.getInstance()
            }
            throw IllegalArgumentException("BannerPresenter is null")
        }

        // Width of two publication cells; on phones limited by the shorter screen side
        @JvmStatic
        fun calculateCellWidth(context: Context): Int {
            val screenSize: Point = DisplayUtils.getDisplaySize(context)
            // Using the shorter side gives the same cap in portrait and landscape.
            val minSide = Math.min(screenSize.x, screenSize.y)
            val cellWidth = context.resources
                .getDimensionPixelOffset(R.dimen.publications_publication_cell_width)
            val cellSpacing = context.resources
                .getDimensionPixelOffset(R.dimen.publications_publication_cell_spacing)
            val twoCells = cellWidth * 2
            if (DisplayUtils.isTablet()) {
                return twoCells + cellSpacing
            }
            // Phone example: a 150 cell, 10 spacing and a 360 shorter side give min(300, 320) + 10
            // = 310. A 300 shorter side gives min(300, 260) + 10 = 270. Tablets skip the cap and
            // get 300 + 10 = 310.
            return Math.min(twoCells, minSide - cellSpacing * 4) + cellSpacing
        }
    }
}
