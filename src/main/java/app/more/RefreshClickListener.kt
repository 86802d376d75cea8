/*
 * On a tap, logs out, shows the progress state, then runs ServiceLoadCallable on the io scheduler
 * and delivers its result on the main thread to a success or error lambda.
 */
package app.more

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class RefreshClickListener(
    private val moreFragment: MoreFragment,
    private val statusText: TextView,
    private val progressBar: ProgressBar): View.OnClickListener {
    override fun onClick(v: View?) {
        moreFragment.logout()
        // True switches to the loading state; ServiceLoadedLambda and ServiceErrorLambda both call
        // toggleViews with false, so loading ends on either outcome.
        MoreFragment.toggleViews(statusText, progressBar, true)
        val callable = ServiceLoadCallable(moreFragment)
        val single = Single.fromCallable(callable)
        val subscribed = single.subscribeOn(Schedulers.io())
        val observed = subscribed.observeOn(AndroidSchedulers.mainThread())
        val onLoaded = ServiceLoadedLambda(moreFragment, statusText, progressBar)
        val onError = ServiceErrorLambda(moreFragment, statusText, progressBar)
        val disposable = observed.subscribe(Consumer(onLoaded), Consumer(onError))
        // Adding the subscription to the fragment's CompositeDisposable lets it be disposed
        // together with the fragment's other subscriptions.
        moreFragment.disposables.add(disposable)
    }
}
