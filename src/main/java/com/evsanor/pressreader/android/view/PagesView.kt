/*
 * A horizontal strip of page thumbnails for an issue, filled either from a locally known issue or
 * from page image URLs fetched from the server. `loadPages` looks up the issue locally. If it is
 * found, a `PagesSetupRunnable` is posted on the view; otherwise a GetIssueInfo request runs on
 * the io scheduler and its JSON is handed to `IssuePagesParser` with the presenter. Both adapters
 * extend `BasePagesAdapter`, which builds each cell and keeps selected page numbers 1-based,
 * seeded from `selectedPages` when the adapter is created.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.net.RestRequest
import app.config.DisplayUtils
import app.issues.IssuePagesView
import avatar.IssuePagesParser
import avatar.IssuePagesPresenter
import com.google.gson.JsonElement
import app.di5.AppRoot
import app.calrilor.handlers.NewspaperUtils
import app.imageloader.SizeSnapper
import app.library.LibraryItem
import app.loader.ImageGlideModule
import app.ui2.BaseViewHolder
import app.ui2.PageBitmapCallable
import app.ui2.PageCheckClickListener
import app.ui2.PagesSetupRunnable
import app.ui2.RecyclingAdapter
import app.ui2.SelectableBitmapConsumer

open class PagesView(context: Context?, attrs: AttributeSet?) : RecyclerViewEx(context, attrs), IssuePagesView {
    companion object {
        const val INITIAL_VALUE = 0
    }

    interface SelectionListener {
        fun onSelectionChanged(selectedPages: Set<Int>)
    }

    var listener: SelectionListener? = null
    /**
     * Copied into each adapter when it is constructed, so changing it later does not affect the
     * current adapter.
     */
    var selectedPages: Set<Int>? = null
    var selectionMode: Boolean = false
    /**
     * Collects the bitmap loads started by `IssuePagesAdapter`.
     */
    val disposables = io.reactivex.disposables.CompositeDisposable()
    private val pagesLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    private val presenter: IssuePagesPresenter

    /**
     * Horizontal padding is fixed at 8dp, whatever the XML attributes say.
     */
    override fun getPaddingLeft() = DisplayUtils.dpToPx(8)
    override fun getPaddingRight() = DisplayUtils.dpToPx(8)

    init {
        layoutManager = pagesLayoutManager
        presenter = IssuePagesPresenter(this)
    }

    fun loadPages(issueId: String) {
        // A locally known issue is shown directly, otherwise its info is requested from the server
        val issue = AppRoot.getInstance().media.findByIssueId(issueId)
        if (issue != null) {
            val view = presenter.issuePagesView as PagesView
            // `post` queues the setup on the view's message queue instead of running it inline.
            view.post(PagesSetupRunnable(view, issue))
        } else {
            val service = NewspaperUtils.getService()

            val request = RestRequest(service, "IssueInfo/GetIssueInfo/")
            request.addQueryParam("issue", issueId)
            val single = request.get().subscribeOn(io.reactivex.schedulers.Schedulers.io())
            // A failed request is ignored, so the strip stays as it was.
            val observer = io.reactivex.internal.observers.ConsumerSingleObserver(io.reactivex.functions.Consumer<JsonElement> { IssuePagesParser(presenter, issueId)(it) }, io.reactivex.functions.Consumer<Throwable> { })
            single.subscribe(observer)
            // The request is tracked in the presenter's disposables rather than this view's.
            presenter.disposables.add(observer)
        }
    }

    /** The pages come from their image URLs; a right-to-left issue lists them from the right. */
    override fun showPages(pages: IssuePagesView.Pages) {
        pagesLayoutManager.reverseLayout = pages.isRightToLeft
        // A new adapter is created each time, which also re-seeds the selection from
        // `selectedPages`.
        adapter = UrlPagesAdapter().apply { imageUrls = pages.urls }
    }

    inner class IssuePagesAdapter(val issue: LibraryItem) : BasePagesAdapter() {
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindPage(holder as PageViewHolder, position).apply {
                // The callable gets the 1-based page number. Decoding runs on io and the bitmap is
                // delivered on the main thread to a consumer wrapping this page view; errors are
                // ignored.
                val single = io.reactivex.Single.fromCallable(PageBitmapCallable(this@IssuePagesAdapter, position + 1))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                val observer = io.reactivex.internal.observers.ConsumerSingleObserver(SelectableBitmapConsumer(this), io.reactivex.functions.Consumer<Throwable> { })
                single.subscribe(observer)
                disposables.add(observer)
            }
        }

        override fun getItemCount() = issue.count
    }

    inner class UrlPagesAdapter : BasePagesAdapter() {
        lateinit var imageUrls: List<String>

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            bindPage(holder as PageViewHolder, position).apply {
                // The image URL at the same position is loaded and fit-centred into the cell.
                Glide.with(holder.itemView.context)
                        .load(imageUrls[position])
                        .apply(com.bumptech.glide.request.RequestOptions().fitCenter())
                        .into(this)
            }
        }

        override fun getItemCount() = imageUrls.size
    }

    abstract inner class BasePagesAdapter : RecyclingAdapter<RecyclerView.ViewHolder>() {
        /** The pages view this adapter lists for. */
        val pagesView: PagesView get() = this@PagesView

        val selectedPageNumbers: HashSet<Int> = HashSet()

        init {
            // Elements are copied into a separate set, so toggling a selection never modifies
            // `selectedPages`.
            selectedPages?.let { selectedPageNumbers.addAll(it) }
        }

        fun bindPage(holder: PageViewHolder, position: Int): SelectableViewPage {
            return holder.pageView.apply {
                // Click handling and the checked lookup use 1-based numbers, so position 0 is
                // checked as page 1.
                val pageNumber = position + 1
                setOnClickListener(
                    PageCheckClickListener(
                        this@BasePagesAdapter,
                        pageNumber,
                        this
                    )
                )
                setChecked(selectedPageNumbers.contains(pageNumber))
                setPageNumber(position)
                // The bitmap is cleared so a recycled cell does not show the previous page while
                // the new one loads.
                setImageBitmap(null)

            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val imageView = SelectableViewPage(this@PagesView.context)
                .apply {
                    // This id is what `PageViewHolder` uses to find the page view.
                    id = com.evsanor.theborneopost.android.R.id.image
                }

            val container = RelativeLayout(this@PagesView.context)
                .apply {
                    // Each cell is 140dp wide, snapped by `SizeSnapper`, and as tall as the strip
                    // is when the holder is created, aligned to the bottom. If the strip has zero
                    // height at that moment, the cell gets zero height.
                    addView(imageView, RelativeLayout.LayoutParams(SizeSnapper.snapToScaleStep(DisplayUtils.dpToPx(140)), this@PagesView.height)
                        .apply {
                            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        })
                }

            return PageViewHolder(container)
        }

        inner class PageViewHolder(itemView: RelativeLayout) : BaseViewHolder(itemView) {
            val pageView: SelectableViewPage = itemView.findViewById(com.evsanor.theborneopost.android.R.id.image)

            override fun bind() {
                // Cancels any Glide load still targeting this page view.
                ImageGlideModule.clearView(this@PagesView.context, pageView)
            }
        }
    }
}
