/*
 * Callback whose constructor arguments change type by use: apply treats seekOffsets as a
 * SocialProfileFeed and fragment as a list and returns an Observable of the track list; onChoice
 * treats fragment as a RadioFragment and seekOffsets as a nullable popup, dismissing it before
 * sending a Seek action for the chosen index.
 */
package radio

import app.articles.ImagePreloadTask
import app.articles.SocialProfileFeed
import app.menu.MenuItem2
import app.downloads.NetworkUtils
import app.ui2.ThemedListPopup
import com.evsanor.pressreader.android.radio.v2.ui.RadioAction
import com.evsanor.pressreader.android.radio.v2.ui.RadioFragment

internal class TrackSelectionCallback(
    private val seekOffsets: Any?,
    private val fragment: Any?
) : MenuItem2.ChoiceListener, io.reactivex.functions.Function<Any, Any?> {

    /**
     * Offline, the track list is wrapped directly. Online, ImagePreloadTask runs and its result is
     * observed on the main-thread scheduler.
     */
    override fun apply(t: Any): Any? {
        val trackList = t as List<*>
        val feed = seekOffsets as SocialProfileFeed
        // Both branches are typed Any, so the caller receives an untyped Observable and must cast
        // it.
        val trackObservable: Any = if (!NetworkUtils.isConnected()) {
            io.reactivex.Observable.just(trackList)
        } else {
            io.reactivex.Observable.fromCallable(ImagePreloadTask(
                    feed,
                    fragment as List<*>,
                    trackList
                )).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        }
        return trackObservable
    }

    override fun onChoice(i: Int) {
        val radioFragment = fragment as RadioFragment
        (seekOffsets as ThemedListPopup?)?.dismiss()
        // The popup is dismissed first; a null popup is skipped and the seek is still sent with
        // the chosen index.
        radioFragment.handleAction(RadioAction.Seek(i))
    }
}
