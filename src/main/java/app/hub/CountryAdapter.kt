/*
 * Shows a list of countries in a RecyclerView. Each row has the country's name, its newsCount
 * formatted for the default locale and, when the feature flag allows, a flag image loaded through
 * Glide. Each bind attaches a CountryItemClickListener, which reads listener and filter from this
 * adapter at click time, so the listener may be set after rows are bound.
 */
package app.hub

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.catalog3.Country
import app.config.AppConfig
import app.imageloader.CountryFlagSource
import app.remote.RxUrlLoadModel as UrlLoadModel
import app.utils.show
import app.utils.gone
import com.bumptech.glide.Glide
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.theborneopost.android.R

import java.text.NumberFormat

class CountryAdapter(
    private val countries: ArrayList<Country>,
    val filter: NewspaperFilter,
    private val appConfig: AppConfig
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is read at click time, and row clicks are ignored while it is null.
     */
    var listener: OnCountryClickListener? = null

    interface OnCountryClickListener {
        fun onCountryClick(country: Country, filter: NewspaperFilter)
    }

    override fun getItemCount() = countries.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(
            R.layout.local_store_country_item, parent, false
        )
        return CountryViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val country = countries[position]

        holder as CountryViewHolder
        holder.name.text = country.name
        // The count uses the default locale's digit grouping, so 12345 shows as "12,345" in an
        // English locale.
        val count = NumberFormat.getInstance().format(country.newsCount)
        holder.count.text = count
        // Both branches set the flag view, so a recycled holder does not keep the flag state from
        // an earlier bind.
        if (appConfig.featureFlags.showCountryFlagsInCatalog) {
            Glide.with(holder.flag)
                .load(UrlLoadModel(CountryFlagSource().flagsFor(country), country.isoCode))
                .into(holder.flag)
            holder.flag.show()
        } else {
            holder.flag.gone()
        }
        // A new listener per bind ties the view to this row's country, so a recycled view reports
        // the country it now shows.
        holder.itemView.setOnClickListener(CountryItemClickListener(this, country))
    }

    inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val name: TextView = itemView.findViewById(R.id.title)
        val count: TextView = itemView.findViewById(R.id.count)
        val flag: ImageView = itemView.findViewById(R.id.flag)
    }
}
