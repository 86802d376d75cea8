/*
 * Lists regions with their title and item count. A tapped row is reported to listener through a
 * RegionClickListener created on each bind. The listener is read when the row is clicked, so it
 * can be set or changed after rows are bound, and a null listener ignores the tap.
 */
package app.hub

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.publications.model.Region
import com.evsanor.theborneopost.android.R

class RegionAdapter(private val regions: ArrayList<Region>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface RegionListener {
        fun onRegionClicked(region: Region)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return RegionViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.local_store_language_item, parent, false)
        )
    }

    /**
     * Rows are recycled, so both labels and the click listener are reset for the region at this
     * position on every bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RegionViewHolder).run {
            val region = regions[position]
            titleView.text = region.title
            countView.text = region.itemsCount.toString()
            itemView.setOnClickListener(RegionClickListener(this@RegionAdapter, region))
        }
    }

    override fun getItemCount(): Int {
        return regions.size
    }

    var listener: RegionListener? = null

    inner class RegionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<TextView>(R.id.title)
        val countView = itemView.findViewById<TextView>(R.id.count)
    }
}
