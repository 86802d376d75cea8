/*
 * Adds a narrow block layout to a layout list when the viewport is at most 800 dp wide.
 */
package app.layout2

import android.content.Context
import android.graphics.Point
import app.config.DisplayUtils
import feed.rules2.FirstItemScoreRule
import feed.rules2.FirstItemScoreSecondaryRule
import feed.rules2.FourItemsSkipFourthRule
import feed.rules2.FourItemsSkipThirdRule
import feed.rules2.OneItemRule
import feed.rules2.SecondItemHasTextRule
import feed.rules2.TextLengthRule
import feed.rules2.ThreeItemsFirstHasTextRule
import feed.rules2.ThreeItemsWeightRule
import feed.rules2.TwoItemsBothHaveTextRule
import feed.rules2.TwoItemsRule

class NarrowLayout: BlockLayout() {
    object NarrowLayoutFactory {
        fun addNarrowLayout(items: MutableList<BlockLayout>, context: Context, viewPort: Point) {
            // Both ends are inclusive, so a viewport exactly 800 dp wide also gets WideLayout from
            // its factory and its list holds both.
            if (DisplayUtils.dpToPx(0) <= viewPort.x &&
                viewPort.x <= DisplayUtils.dpToPx(800)
            ) {
                items.add(NarrowLayout().apply {
                    // Order matters: moveBlock uses the first rule that matches and then sends it
                    // to the end of the list.
                    addPrimaryBlocks(
                        FourItemsSkipFourthRule(),
                        FourItemsSkipThirdRule(),
                        FirstItemScoreRule(),
                        FirstItemScoreSecondaryRule(),
                        TextLengthRule(),
                        ThreeItemsFirstHasTextRule(),
                        ThreeItemsWeightRule(),
                        TwoItemsRule(),
                        SecondItemHasTextRule(),
                        TwoItemsBothHaveTextRule())
                    // The single-item fallback, used by fillSection only for condensed queues.
                    addSecondaryBlocks(OneItemRule())
                })
            }
        }
    }
}
