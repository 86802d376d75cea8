/*
 * Handles a click in one of two ways, chosen by kind: kind 0 casts the fragment to
 * KymWebViewerFragment and passes the click to its back handler, and any other kind casts it to
 * OemHomeFragment and reloads its publications.
 */
package com.evsanor.pressreader.android.oem.fragment.kym

import android.view.View
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.pressreader.android.oem.home.fragment.OemHomeFragment

class KymBackOrRefreshClickListener : View.OnClickListener {
    final val fragment: BaseFragment;
    final val kind: Int;

    constructor(fragment: BaseFragment, kind: Int) {
        this.fragment = fragment;
        this.kind = kind;
    }

    override fun onClick(view: View) {
        when (kind) {
            // The cast is not checked first, so kind 0 with any fragment other than a
            // KymWebViewerFragment throws ClassCastException.
            0 -> KymWebViewerFragment.handleBackClick(fragment as KymWebViewerFragment, view)
            else -> {
                (fragment as OemHomeFragment).viewModel.reloadPublications()
            }
        }
    }
}
