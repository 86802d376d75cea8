/*
 * A single banner row; diffing compares by reference, so the row only matches itself.
 */
package model

import app.recycler.delegates.ActionItemContent

/**
 * The premium trial banner at the top of the accounts list.
 */
object PremiumBannerPm : AccountListItem {

    override fun isSameItem(other: ActionItemContent): Boolean = other === this

    override fun isSameContent(other: ActionItemContent): Boolean = other === this
}
