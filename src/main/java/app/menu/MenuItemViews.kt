/*
 * Looks up the icon, title and count views of a menu row. On construction it hides the count and
 * the right-hand image container, matching the default reset in MenuAdapter.
 */
package app.menu

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.evsanor.theborneopost.android.R

class MenuItemViews(view: View) {
    val imageView = view.findViewById<ImageView>(R.id.image)
    val titleView: TextView = view.findViewById(R.id.title)
    val countView = view.findViewById<TextView>(R.id.count)
    init {
        val imageRight = view.findViewById<ImageView>(R.id.imageRight)
        val imageRightParent = view.findViewById<View>(R.id.imageRightParent)
        countView?.visibility = View.GONE
        imageRightParent?.visibility = View.GONE
    }
}
