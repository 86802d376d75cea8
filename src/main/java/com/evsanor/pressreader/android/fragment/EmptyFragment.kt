/*
 * A minimal BaseFragment that inflates the fragment_empty layout without attaching it and inherits
 * all the base helpers.
 */
package com.evsanor.pressreader.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.evsanor.theborneopost.android.R

class EmptyFragment: BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_empty, container, false)
    }
}
