package ui.preferences

import android.view.View
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsToolbar
import subscriptions.IxnoTorSubscription

/**
 * Routes clicks by kind: 0 expects a PreferenceAdapter owner with an IxnoTorSubscription
 * payload; any other value expects a PublicationsToolbar owner with a NewspaperFilter payload.
 */
internal class ViewClickHandler(
  private val kind: Int, private val owner: Any,
  private val payload: Any
) : View.OnClickListener {
  override fun onClick(view: View) {
    when (kind) {
      0 -> { //preference
        // A mismatched kind and owner type throws ClassCastException here.
        val adapter = owner as PreferenceAdapter
        adapter.listener?.onPreferenceSelected(payload as IxnoTorSubscription)
      }

      else -> { //news filter
        val toolbar = owner as PublicationsToolbar
        val data = payload as NewspaperFilter
        toolbar.listener?.onFilterChanged(data)
      }
    }
  }
}
