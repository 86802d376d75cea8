/*
 * Plays a staggered grow-and-fade-in animation on newly inserted items of a RecyclerView. The
 * adapter observer reacts to each insertion by registering a one-shot pre-draw listener. Once
 * layout has run, that listener finds the attached children that hold the inserted positions and
 * groups them into rows by their top edge. It then gives each item a start delay that grows with
 * its row and column, and plays all item animations together in one set.
 */
package app.publications.callbacks

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import app.anim.AnimatorSetCallback
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import kotlin.math.max

/**
 * Must be registered on the adapter of the given recyclerView, because adapter positions are
 * matched against that view's children.
 */
class ArticlesScrollAnimator(
    private val recyclerView: RecyclerView,
    private val articlesView: SearchResultsArticlesView
) : RecyclerView.AdapterDataObserver() {
    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        // Animation is deferred to the next pre-draw, because the inserted items have no child
        // views until the RecyclerView lays them out.
        recyclerView.viewTreeObserver?.addOnPreDrawListener(
            StaggeredPreDrawListener(
                recyclerView,
                articlesView,
                positionStart,
                itemCount
            )
        )
    }

    /**
     * The fourth constructor argument receives the inserted item count from onItemRangeInserted,
     * not an end position.
     */
    class StaggeredPreDrawListener(
        private val recyclerView: RecyclerView,
        private val articlesView: SearchResultsArticlesView,
        private val firstPosition: Int,
        private val lastPosition: Int,
    ) : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // Removed first so the listener runs for a single frame only, even when it returns
            // early below.
            recyclerView.viewTreeObserver.removeOnPreDrawListener(this)
            // Hidden or empty lists are skipped, and returning false still cancels this drawing
            // pass.
            if (recyclerView.visibility != View.VISIBLE || recyclerView.childCount == 0)
                return false
            val animatorSet = AnimatorSet()
            // Adapter position of the first attached child, used to map adapter positions onto
            // child indices.
            val viewAdapterPosition =
                recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0))
            // Index of the first affected item among the attached children
            val childOffset = firstPosition - viewAdapterPosition
            // Clamps the range to the attached children. Example: first child at position 5,
            // insertion of 10 items at 8, 6 children gives offset 3 and count min(6, 13) - 3 = 3,
            // so children 3 to 5 animate.
            val count =
                (recyclerView.childCount.coerceAtMost(lastPosition + childOffset) - childOffset)
                    .coerceAtLeast(0)
            val children: MutableList<View?> = ArrayList(count)
            for (index in 0 until count) {
                children.add(recyclerView.getChildAt(childOffset + index))
            }
            // Views sharing the same top edge form one row
            val map = children.asSequence().filterNotNull()
                .groupBy(View::getTop)
            // groupBy keeps first-seen order, so rows stay in child order, usually top to bottom.
            val rows = ArrayList<Array<View>>(map.size)
            for (row in map.values) {
                rows.add(row.toTypedArray())
            }
            val views = rows.toTypedArray()
            // Delays are in units that are multiplied by 150 ms below.
            val delays = Array(views.size) { FloatArray(views[it].size) }
            var maxDelay = 0f
            for (rowIndex in views.indices) {
                val rowDelays = delays[rowIndex]
                for (columnIndex in rowDelays.indices) {
                    // The terms multiplied by 0f add nothing, so the row delay is rowIndex * 0.6.
                    val rowDelay = max(0, rowIndex - 1) * 0f + rowIndex * 0.6f
                    // Example: row 1, column 2 gives 1.2 + 0.6 = 1.8 units, which is a 270 ms
                    // start delay.
                    val delay = max(0, columnIndex - 1) * 0f + columnIndex * 0.6f + rowDelay
                    maxDelay = max(maxDelay, delay)
                    rowDelays[columnIndex] = delay
                }
            }
            val childrenSet = AnimatorSet()
            views.forEachIndexed { rowIndex, rowViews ->
                rowViews.forEachIndexed { columnIndex, view ->
                    val delayMillis = delays[rowIndex][columnIndex] * 150L
                    // The start state is set at once so the item does not show at full size before
                    // its delayed animator starts.
                    view.scaleX = 0.6f
                    view.scaleY = 0.6f
                    view.alpha = 0.0f
                    // A zero pivot makes the item grow out of its top-left corner.
                    view.pivotX = 0.0f
                    view.pivotY = 0.0f

                    val scaleXAnimator =
                        ObjectAnimator.ofFloat(view, View.SCALE_X, 0.6f, 1.0f)
                    val scaleYAnimator =
                        ObjectAnimator.ofFloat(view, View.SCALE_Y, 0.6f, 1.0f)
                    val alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f)
                    val itemSet = AnimatorSet()
                    itemSet.run {
                        play(scaleXAnimator)
                        play(scaleYAnimator)
                        play(alphaAnimator)
                        // The fractional millisecond delay is truncated to a Long.
                        startDelay = delayMillis.toLong()
                        duration = 150L
                        // Views implementing AnimatorSetCallback can adjust their own set before
                        // it is added.
                        if (view is AnimatorSetCallback) {
                            view.onAnimatorSet(this)
                        }
                    }
                    // Each set is added without ordering, so all items start together and their
                    // start delays alone create the stagger.
                    childrenSet.play(itemSet)
                }
            }

            animatorSet.play(childrenSet)
            animatorSet.start()

            // Returning false cancels this frame, and the next frame draws the items already at
            // their start scale and alpha.
            return false
        }
    }

}
