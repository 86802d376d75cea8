/*
 * Lets one target object serve as an RxJava Function, an RxJava Consumer and a swipe-to-refresh
 * listener. apply and accept call the target as a one-argument function, and onRefresh casts the
 * target to OemHomeFragment and reloads its publications.
 */
package com.evsanor.pressreader.android.oem.fragment.kym

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.evsanor.pressreader.android.oem.home.fragment.OemHomeFragment

class KymCallbackAdapter : io.reactivex.functions.Function<Any?, Any?>, io.reactivex.functions.Consumer<Any?>, SwipeRefreshLayout.OnRefreshListener {

    final val target: Any?;
    final val kind: Int;

    constructor(kind: Int, target: Any?) {
        this.target = target;
        this.kind = kind;
    }

    override fun apply(url: Any): Any? {
        return (target as Function1<in Any?, out Any?>).invoke(url);
    }

    override fun accept(url: Any?){
        when(kind){
            // Both branches call the target in the same way, so kind does not change what accept
            // does.
            1 -> (target as Function1<in Any?, out Any?>).invoke(url);
            else -> (target as Function1<in Any?, out Any?>).invoke(url);
        }
    }

    override fun onRefresh() {
        (target as OemHomeFragment).viewModel.reloadPublications()
    }
}
