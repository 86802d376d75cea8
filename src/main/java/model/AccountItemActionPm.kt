/*
 * The list identity of an action row is its title resource; content compares all fields through
 * data-class equality.
 */
package model

import androidx.annotation.StringRes
import app.recycler.delegates.ActionItemContent

/**
 * An action row of the accounts list, showing only its title.
 */
data class AccountItemActionPm(@StringRes val titleRes: Int) : AccountListItem {

    override fun isSameItem(other: ActionItemContent): Boolean = other is AccountItemActionPm && other.titleRes == titleRes

    override fun isSameContent(other: ActionItemContent): Boolean = other == this
}
