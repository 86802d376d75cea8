/*
 * Immutable pair of an optional profile id and optional video collection.
 */
package feed.model

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

data class VideosData(val profileId: String? = null, val collection: Collection? = null)
