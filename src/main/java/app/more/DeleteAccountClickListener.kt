/*
 * Confirms account deletion from a dialog. It shows a progress dialog, sends a DELETE for the
 * current account, then runs CachedFeed for the service on an I/O thread. The result comes back on
 * the main thread, where success hides the progress and clears the child fragments.
 */
package app.more

import android.app.ProgressDialog
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.net.RestRequest
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment
import com.evsanor.theborneopost.android.R
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.internal.observers.CallbackCompletableObserver as ActionObserver
import app.di5.AppRoot
import io.reactivex.schedulers.Schedulers

class DeleteAccountClickListener(
    private val fragment: MoreFragment,
    private val activity: FragmentActivity,
    private val service: Service,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        // A finishing fragment leaves the dialog open and starts nothing.
        if (fragment.isFinishing) return
        dialog.dismiss()
        val progressDialog = ProgressDialog.show(
            activity, "",
            AppRoot.getInstance().appContext.getText(R.string.dlg_processing)
        )
        val targetService = service
        val request = RestRequest(targetService, "v1/accounts/current")
            .apply { method = "DELETE" }.execute()
        // CachedFeed runs only after the request completes. A failed request skips it and reaches
        // the error consumer, which only hides the progress dialog.
        val operation = request.ignoreElement().andThen(Completable.fromAction(CachedFeed(targetService)))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val observer = ActionObserver(
            Consumer<Throwable> { progressDialog.dismiss() },
            DeleteAccountDoneRunnable(fragment, progressDialog)
        )
        operation.subscribe(observer)
        // The observer is kept in the fragment's disposables so it can be disposed along with
        // them.
        fragment.disposables.add(observer)
    }
}
