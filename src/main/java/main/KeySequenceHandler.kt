/*
 * On each matched key sequence, calls openIssuesPage with true as its last argument; the keys and
 * their timing go unread.
 */
package main

import com.evsanor.pressreader.android.oem.Main
import io.reactivex.schedulers.Timed

/** The volume up/down/up/down sequence opens the settings with the debug section. */
class KeySequenceHandler(private val main: Main) : (Timed<List<Int>>) -> Unit {
    override fun invoke(keys: Timed<List<Int>>) {
        main.navigationController.openIssuesPage(main.routerFragment, null, true)
    }
}
