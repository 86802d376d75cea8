/*
 * Wraps the owner view model's refresh call as an RxJava Action, run synchronously when invoked.
 */
package app.bundles2

import io.reactivex.functions.Action

class DeferredCallRunner(val owner: BundlesViewModel) : Action {
  override fun run() {
    owner.refresh()
  }
}
