/*
 * Re-exports the composable lambda from CloseIconContent under another name.
 */
package app.search2

import androidx.compose.runtime.Composable

object CloseIcon {
    val closeIconContent : @Composable () -> Unit = CloseIconContent.instance
}
