/*
 * Adds a wide block layout to a layout list when the viewport is at least 800 dp wide, whichever
 * orientation that list is for.
 */
package app.layout2

import android.content.Context
import android.graphics.Point
import app.config.DisplayUtils
import app.layout.rules.AnyItemRule
import app.layout.rules.FourImageRule
import app.layout.rules.LongArticleTextRule
import app.layout.rules.SingleImageRule
import app.layout.rules.SixImageRule
import app.layout.rules.ThreeImageRule
import app.layout.rules.ThreeItemRule
import app.layout.rules.ThreeLongTextRule
import app.layout.rules.ThreeMixedRule
import app.layout.rules.ThreeTextLengthRule
import app.layout.rules.TwoImageAltRule
import app.layout.rules.TwoImageRule
import app.layout.rules.TwoItemRule
import app.layout.rules.TwoTextLengthRule

class WideLayout : BlockLayout() {
    object WideLayoutFactory {
        fun addWideLayout(items: MutableList<BlockLayout>, context: Context, viewPort: Point) {
            // Only the viewport's x side is compared, so on the rotated pass this tests what was
            // the height.
            if (viewPort.x >= DisplayUtils.dpToPx(800)) {
                items.add(WideLayout().apply {
                    // Tried in this order by moveBlock, with the matched rule sent to the back, so
                    // single- and two-item rules get the first chance on a fresh layout.
                    addPrimaryBlocks(
                        SingleImageRule(),
                        TwoImageRule(),
                        TwoImageAltRule(),
                        TwoItemRule(),
                        TwoTextLengthRule(),
                        ThreeImageRule(),
                        ThreeItemRule(),
                        ThreeLongTextRule(),
                        ThreeTextLengthRule(),
                        ThreeMixedRule(),
                        FourImageRule(),
                        LongArticleTextRule(),
                        SixImageRule())
                    // Fallback for condensed queues once no primary rule matches.
                    addSecondaryBlocks(AnyItemRule())
                })
            }
        }
    }
}
