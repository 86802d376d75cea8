/*
 * Pages through the root collections of the assigned collection list, one
 * OemMultipleRssCollectionFragment for each, titled by the last path segment of its name. A
 * collection counts as root when its name holds at most one slash, and the list is rebuilt on each
 * call.
 */
package oem.hub

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.evsanor.pressreader.android.oem.collection.fragment.OemMultipleRssCollectionFragment
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

import articles2.HomeFeed as CollectionList

import java.util.ArrayList

class SubcollectionPagerAdapter(manager: FragmentManager) : androidx.fragment.app.FragmentStatePagerAdapter(manager) {

    var collections: CollectionList? = null

    /**
     * With no list assigned, the pager has zero pages.
     */
    override fun getCount(): Int = rootCollections()?.size ?: 0

    /** The collection screen of the root collection at that position, read from its arguments as QuareToFragment does. */
    override fun getItem(position: Int): Fragment = OemMultipleRssCollectionFragment().apply {
        arguments = bundleOf("COLLECTION" to rootCollections()!![position], "COLLECTION_PROFILE_ID" to collections?.profileId)
    }

    override fun getPageTitle(position: Int): CharSequence {
        rootCollections()?.let {
          // For "news/world" the title is "world"; a name without a slash is used whole, and a
          // null name gives an empty title.
          it[position]?.name?.let { name -> return name.substringAfterLast('/') }
        }
        return  ""
    }

    fun rootCollections(): ArrayList<Collection>? =
            collections?.let { collections ->
                  val result = ArrayList<Collection>()
                  collections.forEach {
                      // Keeps only the slashes, so the length counts them: "news/world" gives 1
                      // and is kept, while "news/world/europe" gives 2 and is left out.
                      val name = it.name.fold(StringBuilder()) { sb, c ->
                          if (c == '/') {
                              sb.append(c)
                          }
                          return@fold sb
                      }.toString()
                      if (name.length <= 1) {
                          result.add(it)
                      }
                  }

                  result
              }
}
