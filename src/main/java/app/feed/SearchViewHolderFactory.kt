/*
 * Builds search result holders. Type 1 gets a section header. Article types 2 and 101–106 get a
 * paywall holder on the tablet layout or a phone holder on the phone layout, depending on tablet.
 * Other types go to the base factory, and no hide handler is installed.
 */
package app.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import com.evsanor.theborneopost.android.R

class SearchViewHolderFactory(val tablet: Boolean) : ViewHolderFactory() {
    override fun createViewHolder(parent: ViewGroup?, viewType: Int): BaseArticleViewHolder<*> {
        when(viewType) {
            1 -> return SectionHeaderViewHolder.SectionHeaderFactory.create(parent)
            2, 101, 102, 103, 104, 105, 106 ->
                if(tablet) return PaywallArticleViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.search_tablet_article, parent, false))
                else return PhoneArticleViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.search_phone_article, parent, false))
            else -> return super.createViewHolder(parent, viewType)
        }
    }
}
