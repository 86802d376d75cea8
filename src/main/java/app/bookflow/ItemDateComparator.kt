/*
 * Orders library items so that higher priority comes first. Ties are broken by higher message id,
 * but only when a priority is nonzero. Remaining ties go by higher order number, falling back to
 * message id, and then by the later issue date.
 */
package app.bookflow

import app.library.LibraryItem
import java.util.Comparator
import java.util.Date

class ItemDateComparator : Comparator<LibraryItem> {
    override fun compare(item1: LibraryItem, item2: LibraryItem): Int {
        val priority1 = item1.priority
        val priority2 = item2.priority
        var result = priority2.compareTo(priority1)
        // When both priorities are 0 this message id step is skipped, though the message id can
        // still decide the order below through the order-number fallback.
        if (result == 0 && (priority1 != 0 || priority2 != 0)) {
            // For example, with priorities 1 and 1 and message ids 5 and 9, the result is
            // 9.compareTo(5), which is positive, so the item with id 9 sorts first.
            result = item2.messageId.compareTo(item1.messageId)
        }

        if (result == 0) {
            val issueDate1: Date? = item1.issueDate
            val issueDate2: Date? = item2.issueDate
            // Items without an explicit order fall back to their message id
            val order1 = if (item1.orderNumber > 0) item1.orderNumber.toLong() else item1.messageId
            val order2 = if (item2.orderNumber > 0) item2.orderNumber.toLong() else item2.messageId

            result = order2.compareTo(order1)
            // If either date is null, the items stay equal at this point.
            if (result == 0 && issueDate1 != null && issueDate2 != null) {
                result = issueDate2.compareTo(issueDate1)
            }
        }

        return result
    }
}
