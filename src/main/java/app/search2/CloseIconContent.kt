/*
 * Holds one composable lambda, built when the object is first used, that draws the Material filled
 * close icon with a fixed, unlocalized content description.
 */
package app.search2

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

object CloseIconContent {
    val instance: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Close,
            contentDescription = "Back"
        )
    }
}
