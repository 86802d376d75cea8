package feeditems

import app.adapter.AdapterItem
import app.catalog.items.ListItem

/** A feed row that heads the articles of one issue. */
class TitleItem(item: ListItem?) : AdapterItem(item)
