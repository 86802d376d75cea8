package expunges

import app.library.LibraryItem
import com.evsanor.pressreader.android.core.layout.expunges.Expunge

/**
 * Posted on the event bus when the expunges of an item change; pageNumber -1 and no list mean
 * every page of the item.
 */
class ExpungesInfo(
    @JvmField val item: LibraryItem,
    @JvmField val pageNumber: Int,
    @JvmField val expunges: List<Expunge>?,
)
