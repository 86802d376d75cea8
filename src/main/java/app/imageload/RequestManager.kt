/*
 * Holds the current request and job for one view. It restarts the load when the view is
 * reattached, and cancels it and removes its lifecycle observers when the view is detached.
 */
package app.imageload

import android.os.Looper
import android.view.View


import app.async.ApiCall
import app.async.Link2

class RequestManager : View.OnAttachStateChangeListener {
   var request: AccountDetailsViewModel? = null
   var job: ApiCall? = null

   var target: PageFetcher? = null

   var isRestart = false

   @Synchronized
   fun reuseOrCreateRequest(job: Link2): AccountDetailsViewModel {
      request?.let {
         // onViewAttachedToWindow sets isRestart, and the first reuse here clears it. So only one
         // main-thread call per reattach gets the held request back; any other call cancels the
         // old job and creates a new request.
         if (Looper.myLooper() == Looper.getMainLooper() && isRestart) {
            isRestart = false
            it.job = job
            return it
         }
      }
      this.job?.cancel(null)
      this.job = null
      return AccountDetailsViewModel().also {
         it.job = job
         request = it
      }
   }

   override fun onViewAttachedToWindow(v: View) {
      val target = target ?: return
      isRestart = true
      target.loader.enqueue(target.request)
   }

   override fun onViewDetachedFromWindow(v: View) {
      val target = target ?: return
      target.job.cancel(null)
      (target.viewTarget as? androidx.lifecycle.LifecycleObserver)?.let { owner -> target.lifecycle.removeObserver(owner) }
      target.lifecycle.removeObserver(target)
   }
}
