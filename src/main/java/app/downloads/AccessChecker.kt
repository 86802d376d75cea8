/*
 * Gates opening a library item on its download license. checkAccessPermission grants at once when
 * DRM is off, or when the date in publishDate is still ahead and the clock looks unchanged.
 * Otherwise it runs LicenseRenewTask on an IO thread and decides again on the main thread from the
 * refreshed item. recordLastTime and isOfflineWindowActive share one saved timestamp, a high-water
 * mark of the wall clock, so a clock set back behind it counts as suspect. onPermissionGranted is
 * the only signal of success; every denial path shows a dialog or nothing.
 */
package app.downloads

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.di5.AppRoot
import io.reactivex.disposables.CompositeDisposable
import app.library.LibraryItem
import app.logging.Logger2
import io.reactivex.android.schedulers.AndroidSchedulers
import requests.ActivityRequestBuilder
import io.reactivex.schedulers.Schedulers
import io.reactivex.Single
import app.calrilor.handlers.IdleTimeoutActivity
import com.evsanor.pressreader.android.core.net.exception.ResponseException
import com.evsanor.theborneopost.android.R
import java.util.Calendar
import java.util.Date
import com.evsanor.pressreader.android.core.Service

/*
 * Decides whether the reader may open a library item. When the download license has expired
 * (or the recorded time lies in the future) the license is renewed online first.
 */
object AccessChecker {

    /**
     * Calls onPermissionGranted at most once: on the calling thread for the fast paths, and on the
     * main thread after renewal. If item is not a LibraryItem the method returns without calling
     * it or showing anything.
     */
    fun checkAccessPermission(
        activity: Activity,
        compositeDisposable: CompositeDisposable?,
        item: Newspaper,
        onPermissionGranted: () -> Unit
    ) {
        var libraryItem = item as? LibraryItem ?: return
        val drmSupport = AppRoot.getInstance().appConfiguration.drmSupport
        if (!drmSupport) {
            onPermissionGranted()
            return
        }

        // publishDate holds the license expiry, since LicenseRenewTask writes the parsed
        // expiration date into it; a null date counts as not expired.
        val expired: Boolean = libraryItem.publishDate?.before(Calendar.getInstance().time) ?: false
        if (!expired && !isOfflineWindowActive(activity)) {
            onPermissionGranted()
            return
        }

        // Without a connection the license cannot be renewed, so the else branch only explains
        // this and never grants.
        if (NetworkUtils.isConnected()) {
            val disposable = Single.fromCallable(LicenseRenewTask(libraryItem))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(ActivityRequestBuilder<LibraryItem>(activity))
                .doOnError { e ->
                    Logger2.logger.apply {
                        setTag("checkAccessPermission")
                        error(e)
                    }

                }
                .subscribe({ issue: LibraryItem?, e: Throwable? ->
                    issue?.let {
                        // On success the renewed date and the clock rule are checked again; if
                        // either still fails, the license dialog decides, and it grants only
                        // through its result callback.
                        val expiredAfterRenew =it.publishDate?.before(Calendar.getInstance().time) ?: false
                        if (expiredAfterRenew || isOfflineWindowActive(activity)) {
                            // The cast requires activity to be an IdleTimeoutActivity on this
                            // path; otherwise a ClassCastException is thrown inside the
                            // subscriber.
                            AppRoot.getInstance().createLicenseDialog(activity as IdleTimeoutActivity).apply {
                                cid = item.cid
                                issueDate = item.issueDate
                                password = AppRoot.getInstance().serviceManager
                                    .getService(it.serviceName)
                                setOnLicenseDlgResult { onPermissionGranted() }
                                show()
                            }
                        } else {
                            onPermissionGranted()
                        }
                    }
                    e?.apply {
                        Logger2.logger.apply {
                            setTag("checkAccessPermission")
                            error(e)
                        }

                        // Only a ResponseException with a non-empty message is shown to the user;
                        // any other error is logged and ends the flow with no grant and no dialog.
                        if (this is ResponseException && !message.isNullOrEmpty()) {
                            AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert).apply {
                                setMessage(message)
                                setPositiveButton(R.string.btn_ok, { dialog, _ -> dialog.dismiss() })
                                show()
                            }
                        }
                    }
                }
                )
            // With a null compositeDisposable the subscription is not tracked, so it is not
            // disposed with its owner and may still show dialogs later.
            compositeDisposable?.add(disposable)
        } else {
            AlertDialog.Builder(activity, R.style.Theme_Pressreader_Info_Dialog_Alert).apply {
                setMessage(R.string.read_expired_offline)
                setPositiveButton(R.string.btn_ok, { dialog, _ -> dialog.dismiss() })
                show()
            }
        }
    }

    // True when the stored time lies ahead of the current time, e.g. after the clock was set back
    fun isOfflineWindowActive(context: Context): Boolean {
        val lastTimePref = "lasttime"
        val lasttimeKey = "_"
        val prefs = context.getSharedPreferences(lastTimePref, Context.MODE_PRIVATE)
        // A missing value defaults to now, which is never greater than the second reading of now,
        // so with nothing saved this returns false.
        return prefs.getLong(lasttimeKey, System.currentTimeMillis()) > System.currentTimeMillis()
    }

    /**
     * Saves max(saved, now), so the mark only moves forward: with 5000 saved and the clock at 3000
     * it stays 5000, and isOfflineWindowActive reports true until the clock passes 5000. apply
     * writes asynchronously.
     */
    fun recordLastTime(context: Context) {
        val lastTimePref = "lasttime"
        val lasttimeKey = "_"
        val prefs = context.getSharedPreferences(lastTimePref, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putLong(
            lasttimeKey,
            context.getSharedPreferences(lastTimePref, Context.MODE_PRIVATE)
                .getLong(lasttimeKey, System.currentTimeMillis())
                .coerceAtLeast(System.currentTimeMillis())
        )
        editor.apply()
    }
}
