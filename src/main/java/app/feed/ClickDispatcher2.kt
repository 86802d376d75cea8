/*
 * Sends a click to one of two targets chosen by kind. For kind 0, the holder is notified, then the
 * first matching case runs. An owned item opens its newspaper. A session that needs sign-in shows
 * sign-in. Anything else shows progress and asks for a gift allocation, whose result is observed
 * on the main thread.
 */
package app.feed

import android.view.View
import com.evsanor.pressreader.android.core.ixnotor.ui.IxnoTorFragment

/**
 * Kind 0 targets a CalriLorHolder. Any other kind targets an IxnoTorFragment, whose view
 * model is reloaded.
 */
class ClickDispatcher2(val kind: Int, val target : Any?) : View.OnClickListener {

    override fun onClick(p0: View) {
        when (kind) {
            0 ->{
                val newListener = target as CalriLorHolder
                newListener.notifyClicked()
                when {

                    // Ownership is checked before sign-in, so an owned item opens even when the
                    // session needs sign-in.
                    newListener.item.isOwned -> {

                        val newspaperInfo = newListener.item.newspaperInfo
                        if (newspaperInfo != null) {
                            newListener.listener?.openNewspaper(newspaperInfo)
                        }
                        return


                    }

                    newListener.session.needsSignIn() -> {
                        newListener.listener.showSignIn()
                        return

                    }
                    else -> {
                        newListener.showProgress()



                        // newspaperInfo is asserted non-null, so an unowned item without it throws
                        // before any request starts.
                        val deb= LibraryAllocator.allocateGift(newListener.item.giftId, newListener.item.newspaperInfo!!.returnId).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        // Errors go to AllocationErrorConsumer with 0 and completion goes to
                        // AllocationCompleteAction. The observer joins the holder's disposables so
                        // it can be disposed with them.
                        val observer = io.reactivex.internal.observers.CallbackCompletableObserver(AllocationErrorConsumer(0, newListener), AllocationCompleteAction(newListener))
                        deb.subscribe(observer)
                        newListener.disposables.add(observer)
                        return


                    }
                }
            }
            else ->{
                val newListener = target as IxnoTorFragment
                newListener.viewModel.reload()
                return
            }
        }

    }
}
