/*
 * Chooses block layouts that turn a list of articles into grouped adapter items. Construction
 * fills two layout lists, key 2 for viewports wider than tall and key 1 otherwise, first for the
 * viewport as given and then with its sides swapped. Each fillSection call takes the next layout
 * for its queue type in round-robin order, lets that layout's rules take articles off the front of
 * a copied list, and writes the groups out.
 */
package app.layout2

import app.adapter.AdapterItem
import android.content.Context
import android.graphics.Point
import app.config.DisplayUtils
import app.calrilor.handlers.LogUtils
import app.catalog.items.ArticleItem
import app.catalog.items.ContinueBlock
import java.util.AbstractList
import java.util.LinkedList
import app.logging.Logger2

class ArticleLayoutBuilder(context: Context, viewPort: Point, focusQueueType: Int) {
    // queue type to restrict articles to focus items
    val FocusQueueType = focusQueueType

    // queue all landscape layouts under 2 and portrait under 1
    val pageLayouts = mapOf(
        Pair(1, ArrayList<BlockLayout>()),
        Pair(2, ArrayList<BlockLayout>())
    )


    /**
     * Round-robin cursor into pageLayouts for each queue type; both cursors start at the first
     * layout.
     */
    private val currentLayoutMap = linkedMapOf(
        Pair(1, 0),
        Pair(2, 0))

    init {
        pageLayouts[2]?.let { layouts2 ->
            pageLayouts[1]?.let { layouts1 ->

                if (viewPort.x > viewPort.y) {
                    // The 1080 and 800 dp thresholds here and in the factories decide the set: a
                    // viewport 1200 by 700 dp gives key 2 PhoneLayout and WideLayout, then its
                    // rotated 700 by 1200 form gives key 1 NarrowLayout only.
                    if (viewPort.x >= DisplayUtils.dpToPx(1080)) {
                        layouts2.add(PhoneLayout(context))
                    }
                    WideLayout.WideLayoutFactory.addWideLayout(layouts2, context, viewPort)
                    NarrowLayout.NarrowLayoutFactory.addNarrowLayout(
                        layouts2,
                        context,
                        viewPort
                    )
                } else {
                    if (viewPort.x >= DisplayUtils.dpToPx(1080)) {
                        layouts1.add(TabletLayout(context))
                    }
                    WideLayout.WideLayoutFactory.addWideLayout(layouts1, context, viewPort)
                    NarrowLayout.NarrowLayoutFactory.addNarrowLayout(
                        layouts1,
                        context,
                        viewPort
                    )
                }

                // Checked after the first pass only, so it fails when the viewport's own
                // orientation yields no layout, even if the rotated one would.
                if (layouts2.isEmpty() && layouts1.isEmpty()) {
                    throw RuntimeException("No valid layout for current screen")
                }

                // Swaps the sides in the caller's Point itself, which stays rotated after
                // construction.
                viewPort.set(viewPort.y, viewPort.x)

                if (viewPort.x > viewPort.y) {
                    if (viewPort.x >= DisplayUtils.dpToPx(1080)) {
                        layouts2.add(PhoneLayout(context))
                    }
                    WideLayout.WideLayoutFactory.addWideLayout(layouts2, context, viewPort)
                    NarrowLayout.NarrowLayoutFactory.addNarrowLayout(
                        layouts2,
                        context,
                        viewPort
                    )
                } else {
                    if (viewPort.x >= DisplayUtils.dpToPx(1080)) {
                        layouts1.add(TabletLayout(context))
                    }
                    WideLayout.WideLayoutFactory.addWideLayout(layouts1, context, viewPort)
                    NarrowLayout.NarrowLayoutFactory.addNarrowLayout(
                        layouts1,
                        context,
                        viewPort
                    )
                }
            }
        }
    }

    fun fillSection(
        articleItems: ArrayList<AdapterItem>,
        queueType: Int,
        constraints: ArrayList<ArticleItem>,
        pageItems: MutableList<in ArticleItem>,
        feedSectionHolder: ContinueBlock?,
        isCondensedQueueType: Boolean
    ) {
        // Get the currentCursor position for queueType
        val currentCursor = currentLayoutMap[queueType] ?: return
        // Get the layouts for the type
        val layouts = pageLayouts[queueType] ?: return

        val currentSectionOverflow = ArrayList<ArticleItem>()
        // A copy, so moveBlock can pop taken articles off its front without changing the caller's
        // constraints list.
        val constraintsList: LinkedList<ArticleItem> = LinkedList(constraints)
        val layoutBlock = layouts[currentCursor]

        val resultList = ArrayList<AdapterItem>()

        // Primary rules are applied until none matches or every article is taken; each pass emits
        // one group, and the matched rule moves to the back of the layout's list for later calls.
        while (!constraintsList.isEmpty()
            && BlockLayout.moveBlock(layoutBlock.PrimaryBlocks, constraintsList, resultList)
        ) {
        }

        // The fallback rules run only for condensed queues, picking up what the primary rules did
        // not take.
        while (isCondensedQueueType
            && !constraintsList.isEmpty()
            && BlockLayout.moveBlock(layoutBlock.SecondaryBlocks, constraintsList, resultList)
        ) {
        }

        // Articles no rule took are kept as overflow and logged with their count.
        if (!constraintsList.isEmpty()) {
            currentSectionOverflow.addAll(constraintsList)
            Logger2.log(
                LogUtils.taggedMessage(Logger2, "ArticleLayout", "Some articles left and were not added to result, count: ")
                    .append(constraintsList.size).toString()
            )
        }
        //Only add base articles and overflow articles if this is the base queue.
        if (queueType == FocusQueueType) {
            // Other queue types leave articles and pages untouched and only record their view
            // types below.
            articleItems.addAll(resultList)
            pageItems.addAll(currentSectionOverflow)
        }
        // record the layout types placed for this queue in the section; they are read back as
        // page roles
        feedSectionHolder?.section?.let {
            it.pageIndexMap[queueType] = resultList.map { v -> v.viewType }
        }

        // Advances the cursor and wraps it to 0 after the last layout, so with two layouts the
        // calls use 0, 1, 0, 1.
        var nextCursor = currentCursor + 1
        currentLayoutMap[queueType] = nextCursor

        currentLayoutMap[queueType]?.let {
            if (it == layouts.size) {
                currentLayoutMap[queueType] = 0
            }
        }
    }
}
