/*
 * Feeds a RecyclerView with rows built from the pages of a BaseFeed. requestPage loads a page,
 * runs it through SwitchCallback, ResultMapper and ResultFilter on background threads, and hands
 * the result to PageResultConsumer on the main thread. buildItems turns each page's ListItems into
 * AdapterItems according to feedType. On tablets it lays runs of articles into sections and keeps
 * unplaced items in leftovers for the next page. selectionEnabled is shared state that marks a
 * request in flight: requestPage sets it, bindHolder reads it before prefetching, and clear resets
 * it. Subscriptions live in disposables and are cleared when the adapter leaves its RecyclerView.
 */
package app.collectiondialog

import android.util.Pair
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.android.schedulers.AndroidSchedulers
import app.adapter2.SelectionAdapter
import app.article2.Article
import app.dialog2.TranslationLabelUpdater
import app.articles.BaseFeed
import app.articles.BookmarksFeed
import app.articles.CategoryFeed
import app.articles.IssueArticleProvider
import app.articles.SearchFeed
import app.catalog.items.ArticleGroupModel
import app.catalog.items.ArticleItem
import app.catalog.items.ContinueBlock
import app.catalog.items.IssueItem
import app.catalog.items.ListItem
import app.config.DisplayUtils
import app.di5.AppRoot
import app.feed.ViewHolderFactory
import app.feed.BaseArticleViewHolder
import app.feed.ShowMoreViewHolder
import app.layout2.ArticleLayoutBuilder
import app.layout2.BlockLayout
import app.listeners.PageSelector
import app.reading.ArticleViewMode
import app.reading.MultiActionClickListener
import listeners.ArticleListener
import app.bookmarks.Bookmarks
import io.reactivex.disposables.CompositeDisposable
import app.adapter.AdapterItem
import feeditems.ArticleAdapterItem
import feeditems.EndItem
import feeditems.GroupItem
import feeditems.LoadingItem
import feeditems.ProgressItem
import feeditems.TitleItem
import io.reactivex.internal.functions.Functions
import cyvevan.ui.ResultFilter
import cyvevan.ui.ResultMapper
import cyvevan.ui.SwitchCallback
import java.util.LinkedList
import app.layout.Rule
import app.logging.Logger2
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.internal.observers.LambdaObserver as ConsumerSubscriber

/**
 * loadImmediately requests the first page from init, so the feed's load starts during
 * construction. onLoadMore is the screen's show-more action, and open() runs it.
 */
open class ArticlePreviewState(val dataSource: BaseFeed, val holderFactory: ViewHolderFactory, val blockRenderer: ArticleListener, val analytics: Bookmarks?, var blockFactory: PageSelector, val feedType: ArticleViewMode, loadImmediately: Boolean, var onLoadMore: Runnable?, val onEmpty: Runnable?, val placeholder: ListItem? ) : SelectionAdapter<RecyclerView.ViewHolder>() {

    /**
     * bindHolder starts prefetching once fewer than this many rows remain below the bound
     * position. addEndItem only appends an end row when this is negative, so the default of 20
     * never adds one.
     */
    var loadThreshold: Int = 20

    /**
     * Items a section layout pass did not place. The next buildItems call puts them ahead of its
     * new page, and clearItems empties the list.
     */
    val leftovers: ArrayList<ListItem?> = ArrayList()
    /**
     * The backing rows for getItemCount, getItemId and getItemViewType. Every change to it must be
     * followed by the matching notify call.
     */
    val items:LinkedList<AdapterItem> = LinkedList<AdapterItem>()
    /** The rows, under the name the feed screens read them by. */
    val data: List<AdapterItem> get() = items
    /** The feed the rows come from. */
    val feed: BaseFeed get() = dataSource
    /**
     * Holds every page subscription, so onDetachedFromRecyclerView can cancel requests still in
     * flight.
     */
    val disposables: CompositeDisposable = CompositeDisposable()
    val dimensions: BehaviorSubject<Pair<Int, Int>> = BehaviorSubject.create()

    var sectionLayouter: ArticleLayoutBuilder

    init {
        val mContext = AppRoot.getInstance().appContext
        // The builder is sized from the current screen size and orientation. After a rotation it
        // keeps the old values unless layoutBuilder is replaced.
        sectionLayouter = ArticleLayoutBuilder(mContext, DisplayUtils.getScreenSize(mContext), mContext.getResources().getConfiguration().orientation)
        // Stable ids require AdapterItem.itemId() to stay the same for a row across every notify.
        setHasStableIds(true)
        if (loadImmediately) {
            loadMore()
        }
    }

    fun addProgressItem() {
        // Any earlier trailing ProgressItem is dropped first, so at most one stays at the end.
        if (hasTrailingProgress())
            removeProgressItem()
        // An empty list gets a LoadingItem rather than a ProgressItem. hasTrailingProgress only
        // recognises ProgressItem, so a LoadingItem is not removed by it.
        if (items.isEmpty())
            items.add(LoadingItem(null))
        else
            items.add(ProgressItem(null))
        // Exceptions from the notify are logged instead of thrown, so the row stays in items
        // either way.
        try {
            notifyItemInserted(items.size - 1)
        }catch (ex:Exception){
            Logger2.log(ex)
        }
    }

    fun addEndItem() {
        if (hasTrailingProgress())
            removeProgressItem()
        if (loadThreshold < 0 && !dataSource.hasMore()) {
            items.add(EndItem(null))
            notifyItemInserted(items.size - 1)
        }
    }

    /** True only while clear() runs after a failed load. */
    var clearing = false

    /** Runs once after the next page has loaded or failed. */
    var pendingCallback: Runnable? = null

    /** Runs after every page load, whether it succeeded or failed. */
    var completionCallback: Runnable? = null

    fun clear() {
        // Rows are emptied without a notify call. Resetting selectionEnabled lets the next
        // requestPage pass its idle check.
        clearItems()
        selectionEnabled = false
    }

    fun refresh() {
        // Redraws every row from items without loading anything.
        notifyDataSetChanged()
    }

    /** Row of the loading marker and the selected row; NO_POSITION (-1) for none. */
    var loadingPosition: Int = RecyclerView.NO_POSITION
    var selectedPosition: Int = RecyclerView.NO_POSITION

    /** The label updater the fragment hands in before a refresh. */
    var labelUpdater: TranslationLabelUpdater? = null

    /** The builder that the next reload lays sections out with. */
    var layoutBuilder: ArticleLayoutBuilder
        get() = sectionLayouter
        set(value) { sectionLayouter = value }

    /** Runs once after the next page has loaded or failed. */
    var postReloadTask: Runnable?
        get() = pendingCallback
        set(value) { pendingCallback = value }

    /** With reload, the feed is reloaded keeping its items; else the rows are redrawn. */
    fun refresh(reload: Boolean) = if (reload) reload(true) else refresh()

    /** Marks whether a page request is in flight. */
    fun setLoading(loading: Boolean) {
        // The in-flight flag is the inherited selectionEnabled field, the same one requestPage
        // sets and bindHolder checks.
        selectionEnabled = loading
    }

    /**
     * Inherits indexOfArticle's fallback: a missing article gives 0, the same as the first row.
     */
    fun findPosition(article: Article?): Int = indexOfArticle(article)

    open fun loadItems() = loadMore()

    /** Subclasses change the rows' spans; by default they stay as laid out. */
    open fun setSpans(result: List<AdapterItem>): List<AdapterItem> = result

    open fun clearItems() {
        items.clear()
        leftovers.clear()
    }
    /**
     * This uses a fresh ViewHolderFactory and loads at once.
     */
    constructor(dataSource: BaseFeed, blockRenderer: ArticleListener, analytics: Bookmarks?, blockFactory: PageSelector, feedType: ArticleViewMode, onLoadMore: Runnable?) : this(dataSource, ViewHolderFactory(), blockRenderer, analytics, blockFactory, feedType, true, onLoadMore, null,null)
    constructor(dataSource: BookmarksFeed, blockRenderer: ArticleListener, holderFactory: ViewHolderFactory, blockFactory: PageSelector, feedType: ArticleViewMode) : this(dataSource, holderFactory, blockRenderer, null,blockFactory,feedType,true,null, null,null)

    fun buildItems(data: List<ListItem?>?, search: String, list: ArrayList<String>): ArrayList<AdapterItem> {
        // SmartFlow feeds, and bookmarks on phones, get a plain one-to-one wrap with no region or
        // search data set.
        if (feedType == ArticleViewMode.SmartFlow || (feedType == ArticleViewMode.Bookmarks && !DisplayUtils.isTablet()))
            return ArrayList(data!!.map { AdapterItem(it) })
        if (feedType == ArticleViewMode.Bookmarks) {
            var results:ArrayList<AdapterItem> = ArrayList<AdapterItem>(data!!.size)
            for (item in data) {
                // On tablet bookmarks, type 2 article rows get a region if they have none and are
                // forced to view type 2. Issue rows become TitleItems, and everything else is
                // wrapped plainly.
                if (item!!.type == 2) {
                    if (item is ArticleItem) {
                        var article: Article = item.article
                        if (article.region == null)
                            article.region = blockFactory!!.pickPage(article)
                        var converted = ArticleAdapterItem(item)
                        converted.changeViewType(2)
                        results.add(converted)
                        continue
                    }
                } else if (item is IssueItem) {
                    results.add(TitleItem(item))
                    continue
                }
                results.add(AdapterItem(item))

            }
            return results
        } else if (isSectionLayoutEnabled()) {
            // Page roles apply only to a CategoryFeed whose items hold at most one row, which can
            // be just the loading marker. They are looked up by the current orientation, and a
            // missing entry gives an empty list, which skips the role pass.
            val pageRoles: List<Int>? =
                if (dataSource is CategoryFeed && items.size <= 1) {
                    var section = dataSource.section
                    val orientation = AppRoot.getInstance().appContext.resources.configuration.orientation
                    section.pageIndexMap[orientation] ?: ArrayList<Int>()
                } else {
                    null
                }


            var recycled:MutableList<ListItem?> = mutableListOf()
            var combined:MutableList<ListItem?> = mutableListOf()
            // Leftovers from the previous page come first, so they are laid out before the new
            // items. The list is then cleared so nothing is placed twice.
            combined.addAll(leftovers)
            combined.addAll(data!!)
            leftovers.clear()


            // A type 6 item in this page, or an issue feed, makes both fillSection calls receive
            // true.
            val forceFull = data.any { it!!.type == 6 } || (dataSource is IssueArticleProvider)
            var layouter = sectionLayouter;
            var results:ArrayList<AdapterItem> = ArrayList<AdapterItem>()
            var itemsPlaced = 0
            while (itemsPlaced < combined.size) {


                // type 9 items are only kept inside a run of articles
                if (combined[itemsPlaced]!!.type != 2) {
                    if (combined[itemsPlaced]!!.type != 9)
                        results.add(AdapterItem(combined[itemsPlaced]))
                    ++itemsPlaced
                    continue
                }
                //form section from n articles
                var  end = itemsPlaced
                // Finds the end of the run of type 2 and type 9 items. For example, with types [2,
                // 2, 9, 2, 5], the run from 0 ends at 4, and item 4 becomes nextCover if it is a
                // ContinueBlock.
                while (end < combined.size && (combined[end]!!.type == 2 || combined[end]!!.type == 9)) {
                    end++
                }
                val nextCover: ContinueBlock? =
                    if (combined.size>end && combined[end] is ContinueBlock) combined[end] as ContinueBlock else null
                //now block roles determine the recipe
                if (pageRoles!=null && pageRoles!!.isNotEmpty()) {

                    // The clone copies the whole combined list from its start, not just the
                    // current run, and roles pop items from its front.
                    var clone:LinkedList<ListItem?> = LinkedList(combined)
                    val startingSize = clone.size;

                    var layoutOptions = ArrayList<AdapterItem>()
                    var groupexp = 0;
                    var allRolesPlaced = true
                    for (code in pageRoles!!) {
                        var group = ArrayList<ArticleItem?>();
                        var recipe:Rule? = null;
                        // Each role code takes the first Rule with that type from the page layouts
                        // of FocusQueueType.
                        for (blocks in (layouter!!.pageLayouts[layouter!!.FocusQueueType] ?: emptyList<BlockLayout>())) {
                            recipe = blocks.PrimaryBlocks.firstOrNull { x -> x.type == code };
                            if (recipe != null)
                                break
                        }
                        // If a role has no rule, or its rule does not match what is left, the
                        // groups built so far are emitted, and fillSection lays out the rest of
                        // the clone. itemsPlaced then moves past the whole list.
                        if (recipe == null || !recipe!!.matches(clone)) {
                            //add the groups built so far, then lay out everything left
                            results.addAll(layoutOptions)
                            var columns = ArrayList<ArticleItem>()
                            layouter!!.fillSection(results, layouter!!.FocusQueueType, columns, clone, null, false);
                            groupexp = startingSize
                            allRolesPlaced = false
                            break
                        }
                        // Pops up to itemCount items for the group. Null entries are popped but
                        // neither added nor counted in groupexp.
                        while (group.size < recipe!!.itemCount() && !clone.isEmpty()) {
                            var article = clone.pop();
                            if (article != null) {
                                group.add(article as ArticleItem?)
                                ++groupexp
                            }
                        }
                        var addens = ArticleGroupModel(code, group);
                        layoutOptions.add(GroupItem(addens))
                        group = ArrayList<ArticleItem?>();
                    }
                    if (allRolesPlaced)
                        results.addAll(layoutOptions)
                    itemsPlaced+=groupexp
                }
                // Articles in the run not used by the role pass are filtered to type 2, which
                // drops type 9 entries. They are laid out by two fillSection passes, mode 1 then
                // mode 2, which share the recycled list. Whatever recycled holds afterwards
                // becomes leftovers.
                if (itemsPlaced < end) {
                    var part = combined.subList(itemsPlaced, end)
                        .filter { it!!.type == 2 }
                        .mapTo(ArrayList()) { it as ArticleItem }
                    layouter!!.fillSection(results, 1, part, recycled, nextCover, forceFull)
                    layouter!!.fillSection(results, 2, part, recycled, nextCover, forceFull)
                    itemsPlaced = end
                }
            }
            leftovers.addAll(recycled)
            return results;

        } else {

            var results:ArrayList<AdapterItem> = ArrayList<AdapterItem>(data!!.size)
            for (item in data) {
                if (item!!.type == 2 && item is ArticleItem) {
                    var item: ArticleItem = item
                    var article: Article? = item.article
                    // Articles without a region get one from the PageSelector before they are
                    // wrapped.
                    if (article!!.region == null)
                        article.region = blockFactory!!.pickPage(article)
                    // Search feeds take the search term from their own query parameters and leave
                    // keywords alone. Other feeds use the search and list arguments.
                    if (dataSource is SearchFeed){
                        article!!.searchTerm =dataSource.params.text
                    } else {
                        article!!.searchTerm = search
                        article!!.keywords = list
                    }

                    results.add(ArticleAdapterItem(item))

                } else
                    results.add(AdapterItem(item))
            }
            return results
        }
    }

    final override fun getItemCount() = items.size

    final override fun getItemId(position: Int) = items.get(position).itemId()

    final override fun getItemViewType(position: Int) = items.get(position).itemViewType()


    fun removeItemById(id: String) {
        // An article matches by display title and an issue by issueId, and only the first match is
        // removed. The feed is told using the article's title, not the display title that matched.
        val item =
            items.firstOrNull { (it!!.item is ArticleItem && it.item.article.getDisplayTitle().equals(id)) || (it.item is IssueItem && it.item.issueData.issueId.equals(id)) }

        if (item != null) {
            if(item.item is ArticleItem) {
                dataSource.removeArticle(item.item.article.title)
            } else if(item.item is IssueItem) {
                item.item.issueData.issueId?.let { dataSource.removeArticle(it) }
            }
            val index = items.indexOf(item)
            items.remove(item)
            notifyItemRemoved(index)

        }
    }
    fun getArticleAt(index:Int): Article? {
        if (index<0 || index>= items.size) return null
        var listItem = items[index].item;
        if (listItem is ArticleItem)
            return listItem.article
        else if (listItem is ArticleGroupModel)
            // A group row answers with its first article. This throws if the group holds no
            // articles.
            return listItem.articles[0].article
        return null;
    }

    fun indexOfArticle(article: Article?): Int {
        if (null==article)
            // Null, and articles that are not found, both return 0, which callers cannot tell
            // apart from a real match at the first row.
            return 0
        for (i in 0 until items.size) {
            var listItem = items[i].item;
            if (listItem is ArticleItem)
            {

                if (article.getTitle().equals(listItem.article.getTitle()))
                    return i;

            }
            else if (listItem is ArticleGroupModel)
            {
                for (it in listItem.articles) {
                    // In groups, articles with a null title never match, while single rows compare
                    // titles directly.
                    if(article.getTitle() != null && article.getTitle().equals(it.article.getTitle())) {
                        return i
                    }
                }
            }
        }
        return 0
    }


    fun getItemAt(index:Int) = items[index]



    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(position, holder as BaseArticleViewHolder<*>)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Clearing cancels pending page loads, so their consumers never run against a detached
        // list. The feed's onStart is then called.
        disposables.clear()
        dataSource.onStart()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    final override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as BaseArticleViewHolder<*>
        super.onViewDetachedFromWindow(viewHolder)
        // Detached holders hide their parallax placeholder, and placeholderHeight is reset to -1
        // so the next bind starts without a stored height.
        val paralaxPlaceholder = viewHolder.paralaxPlaceholder
        if (paralaxPlaceholder != null)
            paralaxPlaceholder.visibility = View.GONE
        viewHolder.placeholderHeight = -1
    }

    open fun bindHolder(position: Int, holder: BaseArticleViewHolder<*>) {
        val service = dataSource.service
        val item: ListItem? = items[position].item
        // Rows are bound only when the feed has a service and the row has an item. Otherwise
        // nothing is bound and no prefetch starts.
        if (service!=null && null!=item) {
            @Suppress("UNCHECKED_CAST")
            val articleHolder = holder as BaseArticleViewHolder<ListItem>
            articleHolder.bind(service, item, blockRenderer, analytics, blockFactory, feedType)

            // With 50 rows and a threshold of 20, binding position 31 or later posts loadMore (50
            // - 31 = 19). Posting defers the insert of the progress row until the current bind has
            // returned.
            if (items.size - position < loadThreshold && !selectionEnabled)
                holder.itemView.post(this::loadMore)
        }

        if(holder is ShowMoreViewHolder) {
            // The show-more button's listener is built with kind 1 and this adapter.
            holder.showMoreButton?.setOnClickListener(MultiActionClickListener(1, this))

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseArticleViewHolder<*> {
        return holderFactory.createViewHolder(parent, viewType)
    }

    /** The show-more row's button: runs the screen's show-more action. */
    fun open() {
        onLoadMore?.run()
    }

    @Synchronized
    open fun loadMore() {
        requestPage(false, false)
    }

    /**
     * Without keepItems, rows and the feed's loaded data are cleared and redrawn empty before the
     * request, which then shows a loading row. With keepItems, the current rows stay on screen
     * while the feed is reset, and the request sets neither the flag nor a progress row.
     */
    fun reload(keepItems: Boolean) {
        if (!keepItems) {
            clearItems()
            dataSource.loadedData.clear()
            dataSource.loadedArticles.clear()
            dataSource.reset()
            notifyDataSetChanged()
        } else {
            dataSource.loadedData.clear()
            dataSource.loadedArticles.clear()
            dataSource.reset()
        }
        requestPage(false, keepItems)
    }

    @Synchronized
    fun requestPage(past: Boolean, keepItems: Boolean) {
        // a forced request skips the idle check
        if (!(!selectionEnabled && !dataSource.hasMore() || past))
            return
        // selectionEnabled marks a request in flight. keepItems requests set neither the flag
        // nor a progress row.
        if (!keepItems) {
            selectionEnabled = true
            if (!past) {
                addProgressItem()
            }
        }
        val flow = dataSource.load()
            .observeOn(Schedulers.io())
            // SwitchCallback kind 1 wraps the list in an Observable; it is typed for every kind.
            .switchMap(SwitchCallback(1, this) as io.reactivex.functions.Function<List<ListItem>, io.reactivex.ObservableSource<List<ListItem?>>>)
            .observeOn(Schedulers.io())
            .map(ResultMapper(this))
            .map(ResultFilter(this))
            .observeOn(AndroidSchedulers.mainThread())
        // Results go to PageResultConsumer, which is told about keepItems, and errors go to
        // ResultConsumer kind 0. The subscriber is added to disposables so a detach cancels it.
        val subscriber = ConsumerSubscriber(PageResultConsumer(this, keepItems), ResultConsumer(0, this), Functions.EMPTY_ACTION, Functions.emptyConsumer())
        flow.subscribe(subscriber)
        disposables.add(subscriber)

    }

    open fun applySectionStyles(data: List<AdapterItem>): List<AdapterItem> {
        // SmartFlow and bookmark lists come back unchanged. Other feeds have their rows edited in
        // place and get the same list back.
        if (feedType == ArticleViewMode.SmartFlow || feedType == ArticleViewMode.Bookmarks) return data

        // toggles between the two halves of a headline pair
        var headlineCount = 0;
        for (idx in 0 until data.size) {
            val pre:AdapterItem? = if (idx>0) data[idx-1] else null
            val current: AdapterItem = data.get(idx)
            // An article following a row of view type 10 or 12 is forced to full-width type 2 with
            // style 101.
            if(current is ArticleAdapterItem &&
                pre != null &&
                (pre.itemViewType() == 10 ||
                        pre.itemViewType() == 12) ) {
                current.changeViewType(2)
                current.style = 101
            }
            // headlineCount holds the parity within a run of type 1 rows, and a lone headline
            // becomes type 2. For example, types [1, 1, 1] keep the first two as a pair and turn
            // the third into 2. Types [1, 2] turn the first into 2.
            if (current.viewType != 1) {
                headlineCount = 0
            } else if (idx == data.size - 1) {
                if (headlineCount == 0)
                    current.changeViewType(2)
            } else if (current.viewType == 1) {
                if (data[idx + 1].viewType == 2 && headlineCount == 0)
                    current.changeViewType(2)
                else
                    headlineCount = headlineCount xor 1
            }
        }

        var idx = 0
        while (idx < data.size) {
            val item = data[idx]
            if (item is ArticleAdapterItem) {
                if (item.viewType == 1 && idx < data.size - 1) {
                    val nextIdx = idx + 1
                    // Two adjacent type 1 rows form a pair: the first is marked paired and the
                    // second is not. Only when both articles have a headline does each get half
                    // the PageSelector width and span 1.
                    if (data[nextIdx].viewType == 1) {
                        val current = item.item as ArticleItem
                        val next = data[nextIdx].item as ArticleItem
                        current.paired = true
                        next.paired = false
                        val headlineA = current.article.getHeadline(true)
                        if (headlineA != null) {
                            val headlineB = next.article.getHeadline(true)
                            if (headlineB != null) {
                                val titleA = current.article.getHeadline(true)!!.text
                                val titleB = next.article.getHeadline(true)!!.text
                                val width = blockFactory.width
                                current.width = width / 2
                                next.width = width / 2
                                current.span = 1
                                next.span = 1
                            }
                        }
                        // the pair is laid out, continue after its second item
                        idx = nextIdx + 1
                        continue
                    }
                }
                // Full-width article rows get the whole PageSelector width.
                if (item.viewType == 2)
                    (item.item as ArticleItem).width = blockFactory.width
            }
            idx++
        }
        return data
    }

    fun removeProgressItem() {
        // Removes the last row whatever it is, so callers check hasTrailingProgress first. When
        // one row is left afterwards, the whole list is redrawn.
        val index = items!!.size - 1
        items.removeAt(index)
        try {
            notifyItemRemoved(index)
        }catch (ex:Exception){
            Logger2.log(ex)
        }
        if( items.size == 1)
            notifyDataSetChanged()
    }

    fun removeTrailingProgress() {
        // Only acts while a request is flagged as in flight.
        if (!selectionEnabled)
            return
        if ( hasTrailingProgress())
            removeProgressItem()
    }

    fun hasTrailingProgress(): Boolean {
        return  items!!.size > 0 && items.get(items!!.size - 1) is ProgressItem
    }

    open fun isSectionLayoutEnabled(): Boolean {
        // Section layout in buildItems is used on tablets for every feed type except Search.
        // Subclasses can override this.
        return DisplayUtils.isTablet() && feedType!=ArticleViewMode.Search
    }

}
