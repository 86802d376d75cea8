/*
 * Adapts the publication pages list for a hub that mixes issue tiles, a more tile and calendar
 * entries. Issue tiles are built as height-capped tiles and drawn with a raised thumbnail frame,
 * and view type 17 becomes a more tile sized to the page size. Calendar entries are dimmed while
 * offline, and their clicks go through HubItemClickListener to clickCallback.
 */
package app.publications.hub2

import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import app.config.DisplayUtils
import app.downloads.NetworkUtils
import app.hub.PublicationPagesAdapter
import app.tile.HeightCappedTile
import com.evsanor.pressreader.android.core.catalog.Issue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.home.thumbnail.view.MoreView
import com.evsanor.pressreader.android.publications.adapter.PublicationsAdapter
import com.evsanor.pressreader.android.publications.model.HubItemView
import com.evsanor.pressreader.android.v2.thumbnail.view.ThumbnailView
import com.evsanor.theborneopost.android.R

class CalendarHubAdapter(baseUrl: String, pageSize: Point, subscription: io.reactivex.disposables.CompositeDisposable, var singleTitle: Boolean, mode: NewspaperFilter.ViewMode) :
   PublicationPagesAdapter(baseUrl, pageSize, true, subscription, mode) {

   /**
    * Read at click time, so it can be set after binding; while null, calendar clicks do nothing.
    */
   var clickCallback: ClickCallback? = null

   /**
    * Each tile is loaded with the adapter's page size and the single-title flag, so single-title
    * adapters request tiles for one title.
    */
   override fun buildItem(newspaper: Issue) = HeightCappedTile(
      newspaper,
      subscription,
      baseUrl,
      pageSize.x,
      pageSize.y,
      featured,
      singleTitle
   )

   override fun createView(parent: ViewGroup): ThumbnailView =
      super.createView(parent).apply {
         showControlPanel = resources.getBoolean(R.bool.publications_featured_cell_show_control_panel)
         // Elevation takes pixels, so 4 dp is converted first.
         findViewById<View>(R.id.thumbnail_frame).elevation = DisplayUtils.dpToPx(4).toFloat()
      }

   override fun createItemView(parent: ViewGroup, viewType: Int): View =
      when (viewType) {
         // view type of the "more" tile
         17 -> MoreView(parent.context, null).also {
            it.findViewById<View>(R.id.thumbnail).let {
               // Sized to the page size so the more tile lines up with the issue tiles.
               it.layoutParams.width = pageSize.x
               it.layoutParams.height = pageSize.y
            }
         }

         else -> super.createItemView(parent, viewType)
      }

   override fun onBindViewHolder(holder: PublicationsAdapter.ItemHolder, position: Int) {
      when (getItem(position)) {
         is HubItemView.Calendar -> {
            // Connectivity is checked only when the row binds, so the half-transparent look lasts
            // until it is bound again; clicks stay enabled either way.
            holder.itemView.alpha = run {
               if (NetworkUtils.isConnected()) 1f else .5f
            }
            holder.itemView.setOnClickListener(HubItemClickListener(this))
         }

         else -> super.onBindViewHolder(holder, position)
      }
   }

   interface ClickCallback {
      fun onItemClick(view: View)
   }
}
