/*
 * Shows one row per language, each with its name and its newspaper count formatted for the default
 * locale. A tap on a row goes through a LanguageClickListener to whatever listener is set, along
 * with the adapter's filter.
 */
package app.hub

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.catalog3.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.theborneopost.android.R
import java.text.NumberFormat

class LanguageAdapter(val filter: NewspaperFilter,
                      private val languages: ArrayList<Language>) : RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder>() {

    /**
     * Optional receiver of row taps; while it is null, taps do nothing.
     */
    var listener: OnLanguageClickListener? = null

    override fun getItemCount() = languages.size

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        val language = languages[position]
        holder.title.text = language.mName
        holder.count.text = NumberFormat.getInstance().format(language.mNewspaperCount)
        // A new click listener is attached on every bind, so a recycled row always reports the
        // language it now shows.
        holder.itemView.setOnClickListener(LanguageClickListener(this, language))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return LanguageViewHolder(inflater.inflate(R.layout.local_store_language_item, parent, false))
    }

    inner class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val count: TextView = itemView.findViewById(R.id.count)
    }

    interface OnLanguageClickListener {
        fun onLanguageClick(language: Language, filter: NewspaperFilter)
    }
}
