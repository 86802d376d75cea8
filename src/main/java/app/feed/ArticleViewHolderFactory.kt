/*
 * Builds feed holders. View type 1 gets a section header and every other type comes from the base
 * factory. Types 2 and 101–106 also get the hide handler installed on the new holder.
 */
package app.feed

import android.view.ViewGroup

class ArticleViewHolderFactory : ViewHolderFactory() {

    override fun createViewHolder(parent: ViewGroup?, viewType: Int): BaseArticleViewHolder<*> {
        when(viewType) {
            1 -> return SectionHeaderViewHolder.SectionHeaderFactory.create(parent)
        }

        val holder = super.createViewHolder(parent, viewType)
        when(viewType) {
            2 -> holder.installHideHandler()
            101, 102, 103, 104, 105, 106 -> holder.installHideHandler()
        }

        return holder
    }
}
