/*
 * Serves as an Rx consumer or as a menu choice listener, casting target when it is called.
 */
package app.dialog

import app.menu.MenuItem2
import com.evsanor.pressreader.android.publications.fragment.PublicationDetailsFragment

/**
 * kind picks the role, and target must match it: 1 wakes a () -> Unit on every event it gets as a
 * consumer; 3 is the publication details menu's date row, which opens the date picker under the
 * menu button of a PublicationDetailsFragment.
 */
class FragmentCallback(val kind: Int, val target: Any) :
    io.reactivex.functions.Consumer<Any?>, MenuItem2.ChoiceListener {

    /**
     * The event value is ignored; each event just runs target once.
     */
    override fun accept(event: Any?) {
        (target as () -> Unit).invoke()
    }

    override fun onChoice(position: Int) {
        val fragment = target as PublicationDetailsFragment
        // Without a more button to anchor to, the choice opens nothing; position is ignored.
        fragment.toolbarMoreButton?.let { fragment.showDatePicker(it) }
    }
}
