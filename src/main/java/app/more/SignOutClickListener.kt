/*
 * Confirms sign-out from a dialog. It shows a progress dialog and runs CachedFeed for the service
 * on an I/O thread. On completion, back on the main thread, it hides the progress and clears the
 * child fragments.
 */
package app.more

import android.app.ProgressDialog
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.oem.fragment.more.MoreFragment
import com.evsanor.theborneopost.android.R
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.observers.CallbackCompletableObserver as ActionObserver
import app.di5.AppRoot
import io.reactivex.schedulers.Schedulers

class SignOutClickListener(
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
        val operation = Completable.fromAction(CachedFeed(service)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val observer = ActionObserver(SignOutDoneRunnable(fragment, progressDialog))
        operation.subscribe(observer)
        // The observer is kept in the fragment's disposables, the same as in account deletion.
        fragment.disposables.add(observer)
    }
}
