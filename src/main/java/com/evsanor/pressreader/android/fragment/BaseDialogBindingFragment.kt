/*
 * Gives dialog fragments the same binding lifespan: the binding is set in onCreateView, passed to
 * bindView once the view exists, and cleared in onDestroyView. Here onDestroyView is final and
 * onCreateView is open, so a subclass that overrides onCreateView without calling super leaves
 * binding unset, and onViewCreated then throws.
 */
package com.evsanor.pressreader.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding

abstract class BaseDialogBindingFragment<B : ViewBinding> : BaseDialogFragment() {

    private var _binding: B? = null

    val binding: B
        get() = _binding
            ?: throw RuntimeException("BaseDialogBindingFragment: _binding is null")

    abstract val bindingInflater: Function3<LayoutInflater, ViewGroup?, Boolean, B>

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = bindingInflater.invoke(inflater, container, false)
        return binding.root
    }

    final override fun onDestroyView() {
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
