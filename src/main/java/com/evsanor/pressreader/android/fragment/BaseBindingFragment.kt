/*
 * A base for fragments that hold a view binding only while their view exists. onCreateView
 * inflates it through the subclass's bindingInflater, onViewCreated hands it to bindView, and
 * onDestroyView drops it. Reading binding outside that span throws.
 */
package com.evsanor.pressreader.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class BaseBindingFragment<B : ViewBinding> : BaseFragment() {

    private var _binding: B? = null

    val binding: B
        get() = _binding
            ?: throw RuntimeException("BaseBindingFragment: _binding is null")

    abstract val bindingInflater: Function3<LayoutInflater, ViewGroup?, Boolean, B>

    final override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Passing false leaves attaching the inflated root to the fragment framework.
        _binding = bindingInflater.invoke(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Throws if the view was never bound
        binding
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindView(binding)
    }

    abstract fun bindView(binding: B)
}
