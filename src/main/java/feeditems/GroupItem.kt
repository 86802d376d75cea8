package feeditems

import app.adapter.AdapterItem
import app.catalog.items.ArticleGroupModel

/** A feed row that shows a group of articles placed together by one layout rule. */
class GroupItem(item: ArticleGroupModel) : AdapterItem(item)
