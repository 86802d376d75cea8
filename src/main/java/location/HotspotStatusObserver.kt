/*
 * Hides Main's hotspot progress on every status it receives; neither the status item nor the
 * Boolean is read.
 */
package location

import android.util.Pair
import app.geo2.StatusItem
import com.evsanor.pressreader.android.oem.Main
import io.reactivex.functions.Consumer

/** A hotspot status arrived: the search progress that Main showed is done. */
class HotspotStatusObserver(private val main: Main) : Consumer<Pair<StatusItem, Boolean>> {
    override fun accept(status: Pair<StatusItem, Boolean>) {
        main.showHotspotProgress(false)
    }
}
