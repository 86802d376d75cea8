/*
 * Binds a list of MenuItem2 entries to storage list rows, reusing recycled views. Each row's
 * enabled state, checked title and count text are set on every bind.
 */
package storage.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.menu.MenuItem2
import com.evsanor.theborneopost.android.R

class StorageListAdapter(
    context: FragmentActivity
) : BaseAdapter() {

    private val context: Context = context

    /**
     * Assigning a new list does not notify the adapter, so callers must call notifyDataSetChanged
     * afterwards.
     */
    var items = emptyList<MenuItem2>()

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    /**
     * Ids are positions, so they are not stable when the list changes.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Every field is re-set below, so state left on a recycled row does not carry over.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.storage_list_item, parent, false)
        val item = items[position]
        view.isEnabled = item.enabled
        view.findViewById<CheckedTextView>(R.id.title).apply {
            isChecked = item.activated
            text = item.title
        }
        view.findViewById<TextView>(R.id.count).apply {
            text = item.countText
        }
        return view
    }
}
