/*
 * Drives the expired-license flow. show builds the alert, and Renew dismisses it and calls renew.
 * renew fetches a new expiry off the main thread, then either calls the listener or shows the
 * dialog again. Each Renew press starts one request.
 */
package app.downloads

import androidx.appcompat.app.AlertDialog
import app.calrilor.handlers.IdleTimeoutActivity
import app.di5.AppRoot
import app.logging.Logger2
import com.evsanor.pressreader.android.core.Service
import com.evsanor.theborneopost.android.R
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Date

/**
 * Tells the reader that the download license of an issue has expired and offers to renew it. Renew
 * asks the server again (the request of LicenseRenewTask) and stores the renewed expiry on the
 * library item; the result listener runs only when the returned expiry lies in the future. Cancel,
 * an error or an expiry in the past grant nothing.
 */
class LicenseDialog(private val activity: IdleTimeoutActivity) {
    /**
     * cid, issueDate and password are read only when Renew is pressed, so they must be set before
     * then.
     */
    var cid: String? = null
    var issueDate: Date? = null
    /** The service the license is renewed on (its callers name it password). */
    var password: Service? = null

    /**
     * Without a listener, a successful renewal has no visible effect.
     */
    private var onResult: (() -> Unit)? = null

    fun setOnLicenseDlgResult(listener: () -> Unit) {
        onResult = listener
    }

    fun show() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.download_license_expired_title)
            .setMessage(R.string.download_license_expired_message)
            .setPositiveButton(R.string.download_license_renew) { dialog, _ ->
                dialog.dismiss()
                renew()
            }
            .setNegativeButton(R.string.btn_cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    private fun renew() {
        // The properties are copied to locals at the click, so the background request uses those
        // values even if they are reassigned meanwhile.
        val service = password
        val cid = cid
        val issueDate = issueDate
        // The request does network I/O, so it runs on the io scheduler; the answer is handled on
        // the main thread.
        Single.fromCallable {
            // The renewed expiry is stored on the library item, as LicenseRenewTask.call does, so
            // the next open does not ask again.
            AppRoot.getInstance().getMedia().findByIssueIdAndDate(cid, issueDate)
                ?.let { LicenseRenewTask(it).call().publishDate }
                ?: LicenseRenewTask.parseExpiry(LicenseRenewTask.request(service, cid, issueDate))
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ expiry ->
                if (expiry.after(Date())) {
                    onResult?.invoke()
                } else {
                    // An expiry not after now offers the dialog again, so the reader can retry or
                    // cancel.
                    show()
                }
            }, { e ->
                Logger2.logger.apply {
                    // An error is only logged: the dialog is not shown again and the listener is
                    // not called.
                    setTag("LicenseDialog")
                    error(e)
                }
            })
    }
}
