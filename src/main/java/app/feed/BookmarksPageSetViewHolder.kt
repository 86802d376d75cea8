/*
 * Shows one bookmarked page set in a feed list: its pages, the issue title with a masthead image,
 * a page count, a date and a remove button. bind first looks the issue up locally, and if it has a
 * masthead, builds the image URL at once and calls setPageSet directly. Otherwise the page set is
 * fetched, and the result arrives on the main thread in MastheadUrlLambda, or on failure in
 * LoadErrorLambda; both call back into setPageSet. unbind clears the page image requests and
 * disposes the pending fetch, so a recycled holder gets no late callback.
 */
package app.feed

import articles2.CardData as ArticleNamedPageSet
import io.reactivex.functions.Consumer
import app.di5.AppRoot
import app.catalog.items.IssueItem
import app.theme.ThemeUtils
import articles2.ConfigLoader as AppConfig
import app.bookmarks.Bookmarks as FeedContext
import app.listeners.PageSelector as ArticlePreviewLayoutManager
import app.catalog.items.ListItem
import listeners.ArticleListener
import app.config.DisplayUtils
import app.reading.ArticleViewMode
import android.view.View
import android.widget.TextView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.reading.nativeflow.views.PageSetView
import com.evsanor.theborneopost.android.R
import app.catalog2.PageSetRequests

class BookmarksPageSetViewHolder( view: View) : BaseArticleViewHolder<ListItem>(view) {


    val statusView: TextView = view.findViewById(R.id.status)
    var service: Service? = null


    val pagesAmountView: TextView = view.findViewById(R.id.tv_pages_amount)
    val dateView: TextView = view.findViewById(R.id.tv_date)
    val pageSetView: PageSetView = view.findViewById(R.id.pages_frame)
    val removePageSetButton: View = view.findViewById<View>(R.id.image_contextMenu)

    /**
     * Holds the pending page-set fetch started by bind.
     */
    val disposables = io.reactivex.disposables.CompositeDisposable()

    override fun unbind() {
        ImageRequests.clear(pageSetView.context, pageSetView.pageViews)
        disposables.clear()
    }

    override fun bind(
        service: Service,
        mitem: ListItem,
        listener: ArticleListener,
        feedContext: FeedContext?,
        layoutManager: ArticlePreviewLayoutManager,
        layoutDirection: ArticleViewMode
    ) {
        // bind expects an IssueItem; any other ListItem throws at this cast.
        val item = mitem as IssueItem

        this.service = service

        val pageSet = item.issueData
        // Local lookup by the page set's id. A miss, or an issue without a masthead, takes the
        // network path below.
        val issue: Issue? = AppRoot.getInstance().booksProvider.findIssue(null, pageSet.id)
        if (issue != null && issue.masthead != null) {
            var imageUrl: String? = null
            val masthadeHeight = statusView.context.resources.getDimensionPixelOffset(R.dimen.feed_source_masthead_height)
            statusView.context.let {
                val isDarkTheme = ThemeUtils.isDarkTheme(it)
                // In the light theme with a colour image id, the colour image is used. Otherwise
                // the white image id is used if present, else there is no image. The URL is the
                // config name, then the id, PNG encoding and the masthead height in pixels.
                imageUrl = if (issue.masthead != null) {
                    if (issue.masthead.colorImageId != null && !isDarkTheme) {
                        (AppConfig.get().value as AppConfig).name + issue.masthead.colorImageId + "?encoding=png" + "&height=" + masthadeHeight
                    } else if (issue.masthead.whiteImageId != null) {
                        (AppConfig.get().value as AppConfig).name + issue.masthead.whiteImageId + "?encoding=png" + "&height=" + masthadeHeight
                    } else null
                } else null
            }
            setPageSet(pageSet, issue.title, imageUrl, issue.isRightToLeft, listener, layoutManager)

        } else {
            val pageSetSource = PageSetRequests.fetchPageSet(service, pageSet.pageSetId)
            // The fetch result is flat-mapped through ServiceRequestMapper. observeOn moves
            // delivery to the main thread, where the lambdas update views.
            val serviceSource = pageSetSource.flatMap(ServiceRequestMapper(0, service))
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            // Success goes to MastheadUrlLambda and errors go to LoadErrorLambda. Both get this
            // holder and the same page set, listener and layout manager.
            val observer = io.reactivex.internal.observers.ConsumerSingleObserver(
                Consumer<Any>(MastheadUrlLambda(this, pageSet,  listener, layoutManager)),
                Consumer<Throwable>(LoadErrorLambda(this, pageSet,  listener, layoutManager))
            )
            serviceSource.subscribe(observer)
            // Registered with disposables so unbind's disposables.clear() reaches it.
            disposables.add(observer)
        }
    }

    /**
     * Reached from bind or from either fetch lambda. name and imageUrl may be null, as
     * LoadErrorLambda passes them.
     */
    fun setPageSet(pageSet: ArticleNamedPageSet, name: String?, imageUrl: String?, isRightToLeft: Boolean,  listener: ArticleListener, layoutManager: ArticlePreviewLayoutManager) {
        pageSetView.outerPaddingNeeded = false

        val pages = pageSet.pages

        pageSetView.bindPages(pages, pageSet.pageIndex, isRightToLeft, false,  listener, layoutManager)

        ArticleBinder.setTextWithImage(statusView, name, imageUrl)

        // The singular string is used only for exactly one page; for example, 3 pages picks the
        // plural string and formats 3 into it.
        val resource = if (pages.size == 1) R.string.article_flow_bookmarks_page_set_page_amount else R.string.article_flow_bookmarks_page_set_pages_amount
        pagesAmountView.text = java.lang.String.format(pagesAmountView.context.getString(resource), pages.size)

        // A multi-page set gets 2dp right and bottom padding with a stacked background. A single
        // page resets both, so a recycled view does not keep them.
        if (pages.size > 1) {
            pageSetView.setPadding(0, 0, DisplayUtils.dpToPx(2), DisplayUtils.dpToPx(2))
            pageSetView.setBackgroundResource(R.drawable.bookmarks_multiple_page_set_background)
        } else {
            pageSetView.setPadding(0, 0, 0, 0)
            pageSetView.setBackgroundResource(android.R.color.transparent)
        }

        // The date comes from the first page, so pages must not be empty or this throws.
        with(pages[0].dateText) {
            dateView.text = this
        }

        // setOnClickListener replaces the previous listener, so rebinding never stacks click
        // handlers.
        itemView.setOnClickListener(PageSetClickListener(pageSet, listener))

        removePageSetButton.setOnClickListener(PageSetSelectClickListener( listener, pageSet, this))
    }

}
