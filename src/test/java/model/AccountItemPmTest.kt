/*
 * Checks AccountItemPm's identity for list diffs: rows holding the same Service object are the
 * same item even when selected differs, though their content differs; a row with another Service
 * instance, or an AccountItemActionPm, is a different item.
 */
package model

import com.evsanor.pressreader.android.core.Service
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class AccountItemPmTest {
    @Test
    fun rowIsTheSameItemWhileItsServiceIsTheSameButItsContentFollowsTheSelection() {
        val service = Service()
        val row = AccountItemPm(service, "Ann", null, "Service", selected = false, enabled = true)
        val selectedRow = row.copy(selected = true)

        assertTrue(row.isSameItem(selectedRow))
        assertFalse(row.isSameContent(selectedRow))
        assertFalse(row.isSameItem(row.copy(service = Service())))
        assertFalse(row.isSameItem(AccountItemActionPm(1)))
    }
}
