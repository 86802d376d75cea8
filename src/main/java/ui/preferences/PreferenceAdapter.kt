/*
 * Lists IxnoTorSubscription entries as rows with a title and summary, and reports a tapped row to
 * the adapter's listener through ViewClickHandler.
 */
package ui.preferences

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.ui2.ListAdapterBase
import com.evsanor.theborneopost.android.R
import subscriptions.IxnoTorSubscription

internal class PreferenceAdapter: ListAdapterBase<IxnoTorSubscription, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
  companion object {
    /**
     * Rows match by id, and a matched row is redrawn only when equals reports a change.
     */
    private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<IxnoTorSubscription>() {
      override fun areItemsTheSame(s1: IxnoTorSubscription, s2: IxnoTorSubscription): Boolean {
        return s1.id == s2.id
      }

      override fun areContentsTheSame(s1: IxnoTorSubscription, s2: IxnoTorSubscription): Boolean {
        return s1 == s2
      }

    }
  }

  /**
   * When null, clicks on rows are ignored.
   */
  var listener: OnPreferenceSelectListener? = null

  override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
    // onCreateViewHolder only creates PreferenceViewHolder, so this cast holds.
    val h = viewHolder as PreferenceViewHolder
    // The cast fails if the list holds anything other than IxnoTorSubscription.
    val d = getItem(position) as IxnoTorSubscription
    h.titleView.text = d.title
    // Shows language and country, e.g. "en ⋅ CA"; a null field prints as null.
    h.summaryView.text = "${d.language} ⋅ ${d.country}"
    // Kind 0 makes the handler treat this adapter as owner and d as the subscription to report.
    h.itemView.setOnClickListener(ViewClickHandler(0, this, d))
  }

  override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    // attachToRoot is false because RecyclerView attaches the row itself.
    val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.pr_preference, viewGroup, false)
    return PreferenceViewHolder(view)
  }

  interface OnPreferenceSelectListener {
    fun onPreferenceSelected(subscription: IxnoTorSubscription)
  }

  internal class PreferenceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    internal val titleView: TextView = itemView.findViewById(R.id.pref_title)
    internal val summaryView: TextView = itemView.findViewById(R.id.pref_summary)
  }
}
