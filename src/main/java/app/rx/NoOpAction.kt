/*
 * Gives an RxJava Action whose run does nothing when invoked.
 */
package app.rx

import io.reactivex.functions.Action

/** Completion callback for work whose end needs no handling. */
class NoOpAction : Action {
    override fun run() {}
}
