/*
 * Supplies a progress fraction for a download state that must be Downloading. Any other state
 * throws ClassCastException.
 */
package app.category.list

import download.DownloadState

internal class ProgressFractionLambda(private val progressSource: DownloadState) : Function0<Float> {
    override fun invoke(): Float {
        progressSource as DownloadState.Downloading
        return 0f /  100f
    }
}
