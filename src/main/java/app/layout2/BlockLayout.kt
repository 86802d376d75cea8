package app.layout2

import app.adapter.AdapterItem
import adapter.GroupAdapterItem
import app.catalog.items.ArticleGroupModel
import app.catalog.items.ArticleItem
import java.util.LinkedList
import app.layout.Rule
open class BlockLayout {

    val PrimaryBlocks = LinkedList<Rule>()
    val SecondaryBlocks = LinkedList<Rule>()

    fun addPrimaryBlocks(vararg blocks: Rule) {
        blocks.forEach {
            PrimaryBlocks.add(it)
        }
    }

    fun addSecondaryBlocks(vararg blocks: Rule) {
        blocks.forEach {
            SecondaryBlocks.add(it)
        }
    }

    companion object {
        /**
         * Tries the rules in list order and uses the first that matches, taking up to itemCount()
         * items from the front of constraints. Returns false when none match, which ends the
         * caller's loop.
         */
        fun moveBlock(
            blocks: LinkedList<Rule>,
            constraints: LinkedList<ArticleItem>,
            result: ArrayList<AdapterItem>)
                : Boolean {
            blocks.forEach {
                if (it.matches(constraints)) {
                    val type = it.type
                    val take = it.itemCount()
                    val items = mutableListOf<ArticleItem>()
                    // Stops early when constraints run out, so a group may hold fewer than
                    // itemCount() items.
                    while (items.size < take && !constraints.isEmpty()) {
                        constraints.pop()?.let { item -> items.add(item) }
                    }
                    result.add(GroupAdapterItem(ArticleGroupModel(type, items)))

                    // move the matched block to the end so the others are tried first next time
                    blocks.remove(it)
                    blocks.add(it)

                    // Returning right after changing blocks keeps forEach from iterating the list
                    // it just modified.
                    return true
                }
            }
            return false
        }
    }
}
