/*
 * Dialog button handler that collects logs into a zip, passes the file through the uploader and
 * emails the result. The work runs on the io scheduler, and results come back on the main thread.
 * Success goes to FeedbackResultSender and any error to ErrorFeedbackHandler.
 */
package app.feedback

import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import app.logs.LogcatZipCollector
import app.util.asyncIo
import com.evsanor.theborneopost.android.R

internal class LogSendClickListener(
        private val context: Context,
        private val subscriptions: io.reactivex.disposables.CompositeDisposable?
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {

        Toast.makeText(
                context,
                context.resources.getString(R.string.gathering_logs),
                Toast.LENGTH_LONG)
                .show()

        val logResult = io.reactivex.Single.fromCallable(LogcatZipCollector() as java.util.concurrent.Callable<java.io.File>).asyncIo().flatMap(LogFileUploader)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        val d2 = io.reactivex.internal.observers.ConsumerSingleObserver<FeedbackMailer.LogResult>(
                FeedbackResultSender(context), ErrorFeedbackHandler(context))
        logResult.subscribe(d2)
        // Adding the observer to the optional composite lets its owner dispose of the pipeline;
        // with a null composite, it runs until it finishes.
        subscriptions?.add(d2)
        dialog!!.dismiss()
    }
}
