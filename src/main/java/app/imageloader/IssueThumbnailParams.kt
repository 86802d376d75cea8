/*
 * Builds a thumbnail request from either a catalog issue or a library entry. The inherited
 * sampleSize is exposed as size, so callers set the width through it.
 */
package app.imageloader

import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.mylibrary.NewspaperInfo

/** The issue thumbnail request; it is [LoadIssueThumbnailParams] under the name its callers use. */
open class IssueThumbnailParams : LoadIssueThumbnailParams {
    constructor(newspaper: Issue) : super(newspaper)
    constructor(info: NewspaperInfo) : super(info)

    /** The requested width (sampleSize); callers snap it to a scale step first. */
    var size: Int
        get() = sampleSize
        set(value) {
            // Writes straight through to the inherited field; no snapping happens here.
            sampleSize = value
        }

    /** Whether the thumbnail is cropped to the target's shape; the loader does not read it yet. */
    var cropToFit = true
}
