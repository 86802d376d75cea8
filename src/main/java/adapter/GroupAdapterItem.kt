package adapter

import app.adapter.AdapterItem
import app.catalog.items.ArticleGroupModel

/**
 * The row of one laid-out block; its view type is the block's rule type.
 */
class GroupAdapterItem(group: ArticleGroupModel) : AdapterItem(group)
