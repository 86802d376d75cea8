/*
 * Draws one details state onto the fragment's views: Loading shows progress and hides the scroll
 * content, and Error shows the message and hides it too. Success fills the toolbar, thumbnail,
 * sponsor logo, the series, author and genre chips, the horizontal facts list, the description,
 * the action buttons, the more-books list and the banner, then swaps progress for content. Each
 * Success render first removes the chip views still referenced by the three flows before it
 * creates new ones, so drawing again on the same fragment does not stack duplicate chips. A null
 * state, or any other state, changes nothing.
 */
package app.bookdetails

import app.catalog.load.BookDetailsHandler
import android.text.Html
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.evsanor.pressreader.android.books.BookAuthorTextView
import com.evsanor.pressreader.android.books.BookCategoryTextView
import com.evsanor.pressreader.android.books.BookDetailsFragment
import com.evsanor.pressreader.android.books.BookDetailsItemListener
import com.evsanor.pressreader.android.books.BookSeriesTextView
import com.evsanor.pressreader.android.books.BooksListAdapter
import com.evsanor.pressreader.android.core.dalravan.presentation.DalraVanBannerView
import com.evsanor.theborneopost.android.R
import books.details.BookDetailsAdapter
import books.BookAccess
import app.downloads.Resource
import app.imageloader.SizeSnapper
import image.transform.FitXyTransformation as ResizeTransformation
import app.onboarding.WatermarkDrawable
import decoration.DividerInsets
import app.recyclerview.SeparatorItemDecoration
import decoration.VerticalSpacingDecoration
import app.utils.ViewVisibility
import app.config.DisplayUtils

class BookDetailsStateRenderer(private val fragment: com.evsanor.pressreader.android.books.BookDetailsFragment) :
    (Resource<BookDetailsViewModel.BookDetails>?) -> Unit {

    override fun invoke(state: Resource<BookDetailsViewModel.BookDetails>?) {
        val fragment = this.fragment
        when (state) {
            is Resource.Loading -> {
                fragment.loadingStatusView?.apply {
                    showProgress(null)
                    ViewVisibility.show(this)
                }
                fragment.scrollView?.let { ViewVisibility.hide(it) }
            }

            is Resource.Success -> {
                val content = state.data
                val book = content.book

                // The flows' referencedIds hold the generated ids of the chips added by the
                // previous Success render, so those views have to be removed here, before new
                // chips are added and the ids are replaced below.
                fragment.seriesFlow?.referencedIds?.forEach {
                    fragment.constraintContainer?.run { removeView(findViewById(it)) }
                }
                fragment.authorsFlow?.referencedIds?.forEach {
                    fragment.constraintContainer?.run { removeView(findViewById(it)) }
                }
                fragment.genresFlow?.referencedIds?.forEach {
                    fragment.constraintContainer?.run { removeView(findViewById(it)) }
                }

                fragment.toolbarTitle?.text = book.title
                fragment.toolbarSubtitle?.text = book.authorName

                // A new BookDetailsHandler built on the fragment replaces the scroll listener on
                // every Success render.
                fragment.scrollView?.setOnScrollChangeListener(BookDetailsHandler(fragment))

                // Appends the snapped thumbnail width as a query parameter: a preview URL
                // ".../cover" with a snapped width of 200 becomes ".../cover?width=200". A null
                // previewUrl gives a null link.
                val imageLink = book.previewUrl?.let {
                    StringBuilder(it)
                        .append("?width=")
                        .append(
                            SizeSnapper.snapToScaleStep(
                                fragment.resources.getDimensionPixelOffset(R.dimen.book_details_thumbnail_width)
                            )
                        )
                }?.toString()

                // With a usable link, Glide loads the cover with a WatermarkDrawable as both
                // placeholder and error image. With a null or empty link, the static placeholder
                // gets the title and author written over it instead.
                if (!imageLink.isNullOrEmpty()) {
                    val drawable = WatermarkDrawable()
                    fragment.thumbnail?.let {
                        Glide.with(fragment.requireActivity())
                            .load(imageLink)
                            .placeholder(drawable)
                            .error(drawable)
                            .transform(
                                ResizeTransformation(
                                    fragment.thumbnail?.layoutParams?.width ?: 0,
                                    fragment.thumbnail?.layoutParams?.height ?: 0
                                ),
                                RoundedCorners(DisplayUtils.dpToPx(4))
                            )
                            .into(it)
                    }
                } else {
                    fragment.thumbnail?.setImageResource(R.drawable.books_placeholder)
                    fragment.thumbnail?.scaleType = ImageView.ScaleType.CENTER_CROP
                    fragment.thumbnailTitle?.text = book.title
                    fragment.thumbnailAuthor?.text = book.authorName
                }

                // The sponsor comes from the Pending state first and from InProgress second; any
                // other access state gives null, and the logo is hidden.
                val accessState = content.contentAvailability
                val sponsor = (accessState as? BookAccess.Pending)?.pendingMessageState?.data
                    ?: (accessState as? BookAccess.InProgress)?.pendingMessageState?.data

                if (sponsor != null) {
                    fragment.hotZoneLogo?.let {
                        val broughtBy =
                            it.context?.getString(R.string.brought_to_you_by)
                        with(it.binding) {
                            this.broughtBy.text = broughtBy
                            sponsorName.text = sponsor.name()
                        }
                        ViewVisibility.show(it)
                    }
                } else fragment.hotZoneLogo?.let { ViewVisibility.hide(it) }

                fragment.titleTextView?.text = book.title
                // The subtitle view is filled and shown only for a non-empty subtitle.
                if (!book.subtitle.isNullOrEmpty()) {
                    fragment.subtitleTextView?.text = book.subtitle
                    fragment.subtitleTextView?.let { ViewVisibility.show(it) }
                }

                // A series chip needs a non-null name and a non-empty number; entries without one
                // are skipped. The caption comes from the series format string with the name and
                // number.
                val seriesIds = mutableSetOf<Int>()
                book.series?.forEach {
                    val name = it.name ?: return@forEach
                    val number = it.number ?: return@forEach
                    if (number.isNotEmpty()) {
                        val caption = fragment.getString(
                            R.string.books_details_series_format, name, number
                        )
                        val identifier = it.id
                        val bookSeriesTextView =
                            BookSeriesTextView(fragment.requireContext())
                                .apply {
                                    id = View.generateViewId()
                                    text = caption
                                    setOnClickListener(
                                        SeriesClickListener(
                                            caption,
                                            identifier,
                                            fragment
                                        )
                                    )
                                }
                        seriesIds.add(bookSeriesTextView.id)
                        fragment.constraintContainer?.addView(bookSeriesTextView)
                    }
                }
                // The flow's ids are replaced only when at least one chip was built here.
                if (seriesIds.isNotEmpty()) {
                    fragment.seriesFlow?.referencedIds = seriesIds.toIntArray()
                }

                val authorsIds = mutableSetOf<Int>()
                // Only authors marked visible and with a non-empty name get a chip, and each one
                // opens its own author on click.
                book.authors?.forEach { author ->
                    if (author.isVisible && !author.name.isNullOrEmpty()) {
                        val authorTextView =
                            BookAuthorTextView(fragment.requireContext()).apply {
                                id = View.generateViewId()
                                text = author.name
                                setOnClickListener(BookAuthorClickListener(author, fragment))
                            }
                        authorsIds.add(authorTextView.id)
                        fragment.constraintContainer?.addView(authorTextView)
                    }
                }
                if (authorsIds.isNotEmpty()) {
                    fragment.authorsFlow?.referencedIds = authorsIds.toIntArray()
                }

                val genresIds = mutableSetOf<Int>()
                // Genres need only a non-null name, so an empty name still produces a chip.
                book.genres?.forEach {
                    if (it.name != null) {
                        val bookCategoryTextView =
                            BookCategoryTextView(fragment.requireContext()).apply {
                                id = View.generateViewId()
                                text = it.name
                                setOnClickListener(BookCategoryClickListener(it, fragment))
                            }
                        genresIds.add(bookCategoryTextView.id)
                        fragment.constraintContainer?.addView(bookCategoryTextView)
                    }
                }
                if (genresIds.isNotEmpty()) {
                    fragment.genresFlow?.referencedIds = genresIds.toIntArray()
                }

                // Facts go into the horizontal list in a fixed order (pages, released, language,
                // publisher, ISBN, seller), and each is added only when its value is non-null. A
                // fresh adapter replaces the old one on every render.
                fragment.detailsRecyclerView?.let {
                    it.layoutManager = LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
                    it.addItemDecoration(
                        SeparatorItemDecoration(it.context,
                            R.color.colorDivider,
                            R.dimen.book_details_separator_size,
                            DividerInsets(
                                R.dimen.book_details_separator_margin_top,
                                R.dimen.book_details_separator_margin_bottom,
                                5
                            ),
                            SeparatorItemDecoration.Orientation.HORIZONTAL
                        )
                    )

                    val items = arrayListOf<BookDetailsAdapter.DetailsItem>()
                    book.pages?.let {
                        items.add(BookDetailsAdapter.DetailsItem.Pages(it))
                    }
                    book.date?.let {
                        items.add(BookDetailsAdapter.DetailsItem.Released(it))
                    }
                    book.language?.let {
                        items.add(BookDetailsAdapter.DetailsItem.Language(it))
                    }
                    book.publisher?.name?.let {
                        items.add(BookDetailsAdapter.DetailsItem.Publisher(it))
                    }
                    book.isbn?.let {
                        items.add(BookDetailsAdapter.DetailsItem.Isbn(it))
                    }
                    book.seller?.name?.let {
                        items.add(BookDetailsAdapter.DetailsItem.Seller(it))
                    }

                    it.adapter = BookDetailsAdapter(items)
                }

                fragment.description?.let {
                    // The description arrives wrapped in a paragraph tag
                    val descriptionText: String = book.description?.let { text ->
                        text.removePrefix("<p>").removeSuffix("</p>")
                    } ?: ""

                    it.text = Html.fromHtml(descriptionText, Html.FROM_HTML_MODE_COMPACT)
                    // The ellipsis listener runs after layout, once the description's line count
                    // is known.
                    it.viewTreeObserver.addOnGlobalLayoutListener(
                        EllipsisLayoutListener(it, fragment)
                    )
                }
                fragment.expansionTextView?.setOnClickListener(ExpansionClickListener(fragment))

                // The action buttons are driven by both the book and the same access state used
                // for the sponsor above.
                fragment.updateActionButtons(book, accessState)

                val bookDetailsItemListener = BookDetailsItemListener(fragment)
                // Set up once: a later render (the co-branding's) keeps the list the related books filled.
                fragment.moreBooksRecyclerView?.takeIf { it.adapter == null }?.let {
                    it.layoutManager = LinearLayoutManager(it.context)

                    val moreBooksSpacing =
                        fragment.resources.getDimensionPixelOffset(R.dimen.publications_section_spacing)
                    it.addItemDecoration(VerticalSpacingDecoration(moreBooksSpacing))
                    it.adapter = BooksListAdapter(bookDetailsItemListener)
                }

                // The banner is drawn and shown only when the content carries a configuration
                // item; without one, its visibility stays untouched.
                fragment.brandingBannerView?.let { banner ->
                    content.dalraVanConfigurationItem?.let { branding ->
                        DalraVanBannerView.render(banner, branding)
                        ViewVisibility.show(banner)
                    }
                }
                // Progress is hidden and the content shown only after every view above has been
                // filled.
                fragment.loadingStatusView?.let { ViewVisibility.hide(it) }
                fragment.scrollView?.let { ViewVisibility.show(it) }
            }

            is Resource.Error -> {
                // A failed load leaves the chips and text from any earlier Success in place, only
                // hidden.
                fragment.loadingStatusView?.showMessage(state.message, true)
                fragment.scrollView?.let { ViewVisibility.hide(it) }
            }

            else -> Unit
        }
    }
}
