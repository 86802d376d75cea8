/*
 * Works either as a Consumer that forwards items to the parent, cast as a function, or as a
 * sign-in success callback that finishes the parent Main activity.
 */
package app.handlers

import com.evsanor.pressreader.android.oem.Main
import app.downloads.MainCallbacks

class MainFinishAction(parent: Any) : io.reactivex.functions.Consumer<Any?>, MainCallbacks.SignInSuccessCallback {
    private val mParent = parent

    @Throws(Exception::class)
    override fun accept(o: Any?) {
        (mParent as (Any?) -> Unit).invoke(o)
    }

    override fun onComplete() {
        val main = mParent as Main
        main.finish()
    }
}
