/*
 * Block layout with a fixed rule set, added to the landscape list when the viewport is at least
 * 1080 dp wide.
 */
package app.layout2

import android.content.Context
import feed.rules.EightWithMediaRule
import feed.rules.FiveLeadingMediaRule
import feed.rules.FourItemsRule
import feed.rules.FourLongTextRule
import feed.rules.FourMediumTextRule
import feed.rules.FourWithMediaRule
import feed.rules.OneItemRule
import feed.rules.SixNoMediaRule
import feed.rules.ThreeAlternatingRule
import feed.rules.ThreeItemsRule
import feed.rules.ThreeLeadingMediaRule
import app.layout.rules.ThreeLongTextRule
import feed.rules.ThreeShortTextRule
import feed.rules.ThreeTextThenMediaRule
import feed.rules.ThreeWeightedTextRule

class PhoneLayout(context: Context) : BlockLayout() {
    /**
     * Primary rules are tried in this order, the first match wins and moves to the back; only
     * ThreeShortTextRule takes the context. OneItemRule is the fallback that fillSection applies
     * just for condensed queues.
     */
    init {
        //add Primary/Success Layouts
        addPrimaryBlocks(
            ThreeShortTextRule(context),
            FourWithMediaRule(),
            FourItemsRule(),
            EightWithMediaRule(),
            FiveLeadingMediaRule(),
            FourLongTextRule(),
            FourMediumTextRule(),
            SixNoMediaRule(),
            ThreeLongTextRule(),
            ThreeLeadingMediaRule(),
            ThreeItemsRule(),
            ThreeTextThenMediaRule(),
            ThreeAlternatingRule(),
            ThreeWeightedTextRule())
        //add Secondary/Fallback Layouts
        addSecondaryBlocks(OneItemRule())
    }
}
