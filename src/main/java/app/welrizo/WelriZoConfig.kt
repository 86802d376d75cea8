/*
 * Mutable tracking settings, filled in by listeners and serialized as JSON by the repository.
 */
package app.welrizo

data class WelriZoConfig(
    var trackingUrl: String,
    var downloadTrackEnable: Boolean,
    var readTrackEnable: Boolean,
    var readTrackThreshold: Int,
    var loadedAt: Long,
)
