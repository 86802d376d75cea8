/*
 * With type 0 it forwards items to the parent, cast as a function. With any other type it handles
 * a ServicePairEvent for a SmartPopupWindow: the popup takes the event's service when the event's
 * other service has the same id, else NewspaperUtils.getService(), and queued actions then run.
 * apply maps through the parent function and casts the result to List.
 */
package app.handlers

import app.calrilor.handlers.NewspaperUtils
import app.reading.SmartPopupWindow
import app.events2.ServicePairEvent
import java.util.ArrayDeque

class ServiceCacheHandler(type: Int, parent: Any) : io.reactivex.functions.Consumer<Any?>, io.reactivex.functions.Function<Any, Any> {

  private val mParent = parent
  private val mType = type

  @Throws(Exception::class)
  override fun apply(t: Any): Any {
    return (mParent as (Any) -> Any)(t) as List<*>
  }

  @Throws(Exception::class)
  override fun accept(t: Any?) {
    when (mType) {
      0 -> (mParent as (Any?) -> Unit).invoke(t)
      else -> {
        val post = mParent as SmartPopupWindow
        t as ServicePairEvent
        val otherService = t.otherService
        if (otherService != null && otherService.id == post.service.id) {
          post.service = t.service
        } else {
          post.service = NewspaperUtils.getService()
        }
        // Runs the actions that waited for this event
        val pendingActions = post.pendingActions
        val deque = pendingActions.actions[ServicePairEvent::class.java] as ArrayDeque<*>?
        if (deque != null) {
          // Actions queued for ServicePairEvent are popped and run until the deque is empty, so
          // each one runs once.
          while (!deque.isEmpty()) {
            (deque.pop() as Runnable).run()
          }
        }
      }
    }
  }

}
