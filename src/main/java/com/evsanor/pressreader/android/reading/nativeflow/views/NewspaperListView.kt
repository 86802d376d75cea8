/*
 * Shows a horizontal, one-at-a-time carousel of issue thumbnails and, in a second view, a row of
 * up to three related-story headlines. NewspaperListView wires a pager-style snap helper, a layout
 * manager that lays out extra space, and an item decoration in its init block. Its inner
 * NewspaperAdapter binds each Issue into a NewspaperThumbnailView sized from itemWidth and
 * itemHeight. When a fling picks a target page, the snap helper passes that position to
 * notifySelected, which loads that cover through the listener's owner. RelatedStoriesView rebuilds
 * its headline row on each setStories call.
 */
package com.evsanor.pressreader.android.reading.nativeflow.views

import app.feed.ErrorDialogConsumer
import app.feed.CalriLorHolder
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import app.config.DisplayUtils
import app.imageloader.IssueThumbnailParams
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.thumbnail.NewspaperThumbnailView
import com.evsanor.pressreader.android.view.RecyclerViewEx
import app.listeners.NewspaperItemClickListener
import app.listeners.PageSelector
import app.router.Navigator
import app.ui2.RecyclingAdapter
import mt.ThumbnailViewHolder
import listeners.ArticleListener
import kotlin.math.max
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import app.article2.Article

class NewspaperListView(context: Context, attrs: AttributeSet) : com.evsanor.pressreader.android.view.RecyclerViewEx(context, attrs) {
    /**
     * Size of one thumbnail in pixels; the single-item centring and every bind read these, so set
     * them before the adapter fills.
     */
    @JvmField var itemWidth: Int = 0
    @JvmField var itemHeight: Int = 0
    @JvmField var articleListener: ArticleListener? = null
    /**
     * Its width is the list's visible width for centring a lone item; it must be set before layout
     * when the adapter has exactly one item, or the non-null assertion throws.
     */
    @JvmField var layoutInfo: PageSelector? = null

    /**
     * Lays out 200dp beyond the visible area, so the neighbouring thumbnails already exist when a
     * fling or snap brings them in.
     */
    class ExtraSpaceLayoutManager(context: Context, orientation: Int) : LinearLayoutManager(context, orientation, false) {
        override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
            return DisplayUtils.dpToPx(200)
        }
    }

    /**
     * Read only by notifySelected; while it is null, snaps still happen but no cover is loaded.
     */
    var listener: SelectionListener? = null

    init {
        val helper = object : PagerSnapHelper() {
            // Picks the page to settle on after a fling; returning NO_POSITION makes SnapHelper
            // skip the fling snap and leave the list to its normal scroll and settle.
            override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
                val activity = Navigator.ContextLookup.findActivity(this@NewspaperListView.context)
                if (activity != null && !activity.isFinishing) {
                    // The layout manager must supply scroll vectors, as the fling snap relies on
                    // them.
                    if (layoutManager !is RecyclerView.SmoothScroller.ScrollVectorProvider) {
                        return RecyclerView.NO_POSITION
                    }
                    // Only horizontal flings with more than one child laid out choose a neighbour;
                    // other cases fall through to NO_POSITION at the end.
                    if (velocityX != 0 && layoutManager.childCount > 1) {
                        val currentSnappedPosition = findSnapView(layoutManager)
                                ?: return RecyclerView.NO_POSITION
                        val position = layoutManager.getPosition(currentSnappedPosition)
                        if (position == -1) {
                            return RecyclerView.NO_POSITION
                        }
                        // If the snapped view has not yet reached the start edge in the fling's
                        // direction, the list stays on it; for example, a rightward fling with the
                        // view at left = 30 keeps position 3.
                        val snapToRight = velocityX > 0
                        if (snapToRight) {
                            if (currentSnappedPosition.left > 0) {
                                notifySelected(this@NewspaperListView, position)
                                return position
                            }
                        } else {
                            if (currentSnappedPosition.left < 0) {
                                notifySelected(this@NewspaperListView, position)
                                return position
                            }
                        }

                        // Otherwise the target moves one page in the fling's direction, e.g.
                        // position 3 with left = -40 and velocityX = 500 gives 4; from position 0
                        // a leftward fling gives -1, which notifySelected ignores.
                        val snapToPosition = if (snapToRight) position + 1 else position - 1
                        notifySelected(this@NewspaperListView, snapToPosition)
                        return snapToPosition
                    }
                }
                return RecyclerView.NO_POSITION
            }
        }

        layoutManager = ExtraSpaceLayoutManager(context, HORIZONTAL).apply {
            // Sets how many items are prefetched when this list is nested inside another
            // RecyclerView.
            initialPrefetchItemCount = 5
        }


        addItemDecoration(object : RecyclerView.ItemDecoration() {
            private val spacing: Int = DisplayUtils.dpToPx(19)

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val position = (view.layoutParams as RecyclerView.LayoutParams).viewLayoutPosition
                // The adapter must be set before the first layout, as this offset code asserts it
                // is non-null.
                val count = adapter!!.itemCount

                if (count == 1) {
                    // A lone item is centred with a left inset of half the free width, floored at
                    // 0; e.g. width 1080 and itemWidth 400 give (1080 - 400) / 2 = 340.
                    outRect.set((max(0.0, (layoutInfo!!.width - itemWidth) / 2.0)).toInt(), 0, 0, 0)
                } else {
                    val left = spacing
                    // Every item gets 19dp on its left, and the last item gets 19dp on its right
                    // too, unless it is also the first.
                    val right = if (position != 0 && position == count - 1) spacing else 0
                    outRect.set(left, 0, right, 0)
                }
            }
        })

        helper.attachToRecyclerView(this)
    }

    interface SelectionListener {
    }

    inner class NewspaperAdapter : RecyclingAdapter<RecyclerView.ViewHolder>() {
        /** The list this adapter fills. */
        val outer: NewspaperListView
            get() = this@NewspaperListView

        /**
         * Replaced as a whole by callers; getItemCount and binding read it directly, so callers
         * must notify the adapter after replacing it.
         */
        @JvmField var items: List<Issue> = mutableListOf()

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = NewspaperThumbnailView(context)
            val holder = ThumbnailViewHolder(view)
            // The click listener is created once per holder and takes both this adapter and the
            // holder, so a recycled view keeps the same listener.
            holder.itemView.setOnClickListener(NewspaperItemClickListener(this, holder))

            return holder
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val thumbnailHolder = holder as ThumbnailViewHolder
            val issue = items[position]
            val thumbInfo = IssueThumbnailParams(issue).apply {
                // The thumbnail is requested at 70% of the item width, e.g. itemWidth 300 gives
                // 210.
                this.size = (itemWidth * .70f).toInt()
            }

            with(thumbnailHolder.itemView as NewspaperThumbnailView) {
                this.setThumbnail(itemWidth, itemHeight, thumbInfo)
            }

            // Forces a new layout pass so the recycled view takes the size just set.
            thumbnailHolder.itemView.requestLayout()
        }
    }

    companion object {
        @JvmStatic
        fun notifySelected(view: NewspaperListView, position: Int) {
            val selectionListener = view.listener

            // Negative positions, from an out-of-range snap, are dropped; the listener must be an
            // ErrorDialogConsumer whose owner is a CalriLorHolder, or the casts throw.
            if (selectionListener != null && position >= 0) {
                val owner = (selectionListener as ErrorDialogConsumer).block as CalriLorHolder
                // The snap position is used directly as an index into the holder's newspapers
                // list.
                owner.loadCover(owner.newspapers[position] as Issue, true)
            }
        }
    }
}

/**
 * A row of an article's related stories, each shown by its headline; a tap on one goes to the
 * [Listener] with the story and its view.
 */
class RelatedStoriesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface Listener {
        fun onArticleClick(article: Article)

        fun onArticleViewClick(article: Article, view: View)
    }

    /**
     * Holds the headline views and is emptied at the start of every setStories call.
     */
    @JvmField
    val storiesContainer = LinearLayout(context)

    init {
        orientation = VERTICAL
        addView(storiesContainer, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /** Shows up to three stories side by side across [width]; without stories the row is hidden. */
    fun setStories(stories: List<Article>?, width: Int, listener: Listener) {
        storiesContainer.removeAllViews()
        if (stories.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        val shown = stories.take(3)
        // Integer division splits the width evenly, e.g. 1000 px over 3 stories gives 333 each,
        // and 1 px stays unused.
        val itemWidth = width / shown.size
        for (story in shown) {
            val item = TextView(context).apply {
                // The headline text is used when present, with the article title as the fallback.
                text = story.getHeadline(true)?.text ?: story.title
                maxLines = 3
                ellipsize = TextUtils.TruncateAt.END
                setOnClickListener { listener.onArticleViewClick(story, it) }
            }
            storiesContainer.addView(item, LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }
}
