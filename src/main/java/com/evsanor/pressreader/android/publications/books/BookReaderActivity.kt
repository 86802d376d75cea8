/*
 * Hosts the book reader inside one RouterFragment taken from the layout's fragment container. Both
 * RouterHost getters return that fragment. Configuration changes are passed on to its BaseFragment
 * children. A back-stack listener on the fragment finishes the activity once a detach leaves the
 * stack empty.
 */
package com.evsanor.pressreader.android.publications.books

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.fragment.app.FragmentContainerView
import app.calrilor.handlers.IdleTimeoutActivity
import app.rx.FragmentCallbacks
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.theborneopost.android.R
import app.di5.AppRoot
import app.router.RouterHost

class BookReaderActivity : IdleTimeoutActivity(), RouterHost {

    /**
     * Null until onCreate finds the fragment in the layout; every use is null-safe.
     */
    var routerFragment: RouterFragment? = null

    /**
     * Leaves orientation free, so the reader can rotate.
     */
    override fun shouldLockPortrait(): Boolean = false

    override fun getFragment2(): RouterFragment? = routerFragment

    override fun getMainFragment(): RouterFragment? = routerFragment

    override fun onActivityResult2(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Forward the new configuration to the hosted fragments
        routerFragment?.childFragments?.forEach {
            // Children of other types are not told about the change.
            if (it is BaseFragment) {
                it.onConfigurationChanged(newConfig)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyTheme()
        setContentView(R.layout.activity_book_reader)
        // Must follow setContentView, because the container view exists only after the layout is
        // inflated.
        this.routerFragment = findViewById<FragmentContainerView>(R.id.main_fragment_container).getFragment()

        routerFragment?.let {
            it.addBackStackListener(FragmentCallbacks().also {
                // Runs on each detach; a missing router fragment counts as an empty stack, so the
                // activity also finishes in that case.
                it.detachedCallback = { _, _ ->
                    if ((routerFragment?.backStackSize ?: 0) == 0) {
                        finish()
                    }
                }
            })
        }


        val navigator = AppRoot.getInstance().report
        intent.extras
        routerFragment?.let {
            // Reached only when a router fragment was found.
            navigator.fragmentFactory.release()
        }
    }
}
