/*
 * An account row whose list identity is its service, while its content compares every field.
 */
package model

import app.recycler.delegates.ActionItemContent
import com.evsanor.pressreader.android.core.Service

/**
 * An account row: the service it signs in to, the user's name and photo, and the service's name.
 */
data class AccountItemPm(
    val service: Service?,
    val name: String?,
    val photo: String?,
    val serviceName: String?,
    val selected: Boolean,
    val enabled: Boolean
) : AccountListItem {

    /**
     * False for a null or empty photo URL.
     */
    val hasPhoto: Boolean
        get() = !photo.isNullOrEmpty()

    /**
     * Two rows with a null service count as the same item.
     */
    override fun isSameItem(other: ActionItemContent): Boolean = other is AccountItemPm && other.service == service

    override fun isSameContent(other: ActionItemContent): Boolean = other == this
}
