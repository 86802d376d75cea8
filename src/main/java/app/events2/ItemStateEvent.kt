/*
 * Event pairing a LibraryItem with one of the three ItemState values of the nested enum.
 */
package app.events2

import app.library.LibraryItem

class ItemStateEvent(val item: LibraryItem, val type: ItemState)
{
    enum class ItemState
    {
        IS_OPENED,
        PDF_READY,
        SAMPLE_REMOVED
    }
}
