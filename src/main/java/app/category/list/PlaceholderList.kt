/*
 * Lays out a row of count placeholder cells, with an 8 dp spacer before each cell and one after
 * the last.
 */
package app.category.list

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun showPlaceholders(
    count: Int,
    modifier: Modifier = Modifier,
    enabled: Boolean
) {
    Row(Modifier.fillMaxWidth()) {
        Spacer(modifier.width(8.dp))
        // For count 3 this gives spacer, cell, spacer, cell, spacer, cell, spacer. A count of zero
        // or less leaves a single spacer. The caller's modifier styles each spacer, not the row.
        repeat(count) {
            PlaceholderCell(featured = enabled)
            Spacer(modifier.width(8.dp))
        }
    }
}
