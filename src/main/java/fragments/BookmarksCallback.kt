package fragments

import app.collections.CollectionsDialog

/**
 * Where the collection picked in a CollectionsDialog goes: the bookmarks screen that opened the
 * dialog, with the service and library profile it shows.
 */
class BookmarksCallback(
    @JvmField val fragment: Any,
    @JvmField val service: Any,
    @JvmField val profileId: Any
) : CollectionsDialog.Listener
