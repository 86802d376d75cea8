/*
 * Hosts a content fragment inside a child router container and shows the inflated wrapper view in
 * a drop-down PopupWindow anchored to this fragment's view. Activity and permission results are
 * forwarded to the content fragment. A detach listener on the content fragment's router finishes
 * this popup once that fragment leaves with nothing left in its router. Popup width and height
 * survive recreation through the saved state. The window is torn down in onDestroyView with its
 * dismiss listener removed first.
 */
package com.evsanor.pressreader.android.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.fragment.app.FragmentContainerView
import app.rx.FragmentCallbacks
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.theborneopost.android.R
import app.ui4.DropDownPopupWindow
import app.ui4.EmptyClickListener
import app.ui4.PopupDismissListener
import app.config.DisplayUtils

class PopupFragment : BaseFragment() {
    private lateinit var routerContainer: FragmentContainerView
    /**
     * Width and height default to 400dp and apply only on tablets; phones always get MATCH_PARENT.
     */
    private var popupWidth: Int = DisplayUtils.dpToPx(400)
    private var popupHeight: Int = DisplayUtils.dpToPx(400)
    private lateinit var popupContent: View
    private lateinit var childRouterFragment: RouterFragment
    /**
     * Taken from the router's first child when the router already has children; otherwise an
     * existing value is pushed into the router with resetTo.
     */
    private var contentFragment: BaseFragment? = null
    var popupWindow: PopupWindow? = null

    /**
     * Registered on the content fragment's router in onViewCreated and removed before finishing,
     * so it finishes this fragment at most once per registration.
     */
    private val dismissAction: FragmentCallbacks = FragmentCallbacks().apply {
        detachedCallback = { _, detachedFragment ->
            if (detachedFragment == contentFragment && contentFragment?.routerFragment?.getChildFragmentCount() ?: 0 == 0) {
                contentFragment?.routerFragment?.removeBackStackListener(dismissAction)
                finish()
            }
        }
    }

    /**
     * Lets callers reach the hosted fragment, falling back to the popup itself before any content
     * exists.
     */
    override val topBaseFragment: BaseFragment get() = contentFragment ?: this

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        contentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Both keys are always written by onSaveInstanceState, so a restored bundle carries the
        // last width and height.
        if (savedInstanceState != null) {
            popupWidth = savedInstanceState.getInt("popupWidth")
        }
        if (savedInstanceState != null) {
            popupHeight = savedInstanceState.getInt("popupHeight")
        }
        FrameLayout(requireContext()).apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.TRANSPARENT)
        }
        popupContent = inflater.inflate(R.layout.popup_wrapper_layout, container, false)
        routerContainer = popupContent.findViewById(R.id.popup_fragment_container)
        return popupContent
    }

    override fun onDestroyView() {
        // The listener is cleared before dismissing, so this programmatic dismiss does not reach
        // PopupDismissListener.
        popupWindow?.setOnDismissListener(null)
        popupWindow?.dismiss()
        popupWindow = null
        // Unregisters so the router no longer calls back into this fragment once its view is gone.
        contentFragment?.routerFragment?.removeBackStackListener(dismissAction)
        hideKeyboard(view?.windowToken)
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        contentFragment?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("popupWidth", popupWidth)
        outState.putInt("popupHeight", popupHeight)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //consume click
        routerContainer.setOnClickListener(EmptyClickListener())
        // After recreation the router keeps its children, so the first child becomes the content
        // fragment again.
        childRouterFragment = routerContainer.getFragment()
        if (childRouterFragment.getChildFragmentCount() > 0) {
            contentFragment = childRouterFragment.childFragments[0] as BaseFragment
        } else {
            contentFragment?.let {
                childRouterFragment.resetTo(it)
            }
        }
        contentFragment?.routerFragment?.addBackStackListener(dismissAction)
        // The window is built only when none exists; onDestroyView nulls it, so each new view gets
        // a fresh one.
        if (popupWindow == null) {
            popupWindow = PopupWindow(popupContent.context)
            popupWindow = DropDownPopupWindow(this, popupContent.context).apply {
                setContentView(popupContent)
                width = if (DisplayUtils.isTablet()) popupWidth else ViewGroup.LayoutParams.MATCH_PARENT
                height = if (DisplayUtils.isTablet()) {//tablets
                    // On a tablet a saved height of 0 means wrap the content; for example, 0 gives
                    // WRAP_CONTENT and 600 gives 600px.
                    if (popupHeight == 0) ViewGroup.LayoutParams.WRAP_CONTENT else popupHeight
                } else ViewGroup.LayoutParams.MATCH_PARENT
                // Focusable lets the popup take key input and receive the keyboard.
                isFocusable = true
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
        // Re-attached on every view creation because onDestroyView clears it.
        popupWindow?.setOnDismissListener(PopupDismissListener(this))
        // Shown once the anchor view is attached and has a window token.
        view.post { popupWindow?.showAsDropDown(view) }
    }
}
