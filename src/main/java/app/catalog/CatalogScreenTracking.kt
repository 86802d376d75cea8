/*
 * An extension on FragmentActivity, so the activity itself is passed to the tracker; with neither
 * a path nor a filter name, an empty name is sent.
 */
package app.catalog

import androidx.fragment.app.FragmentActivity
import app.di5.AppRoot
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/** Reports the catalog screen shown for the filter to the trackers; path names it, else the filter's name does. */
fun FragmentActivity.sendDefaultCatalog(filter: NewspaperFilter, path: String?) {
    AppRoot.getInstance().uiTracker.trackCatalog(this, path ?: filter.name ?: "")
}
