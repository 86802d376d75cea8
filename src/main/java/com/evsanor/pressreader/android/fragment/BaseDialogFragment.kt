/*
 * A base dialog fragment that returns results either to a linked target fragment or to the hosting
 * activity. It can be shown as a real dialog or as a screen inside a RouterFragment. Each instance
 * gets a random instanceUid, and linkTargetFragment stores a weak reference plus the target's id.
 * That id survives recreation through saved state, so findTargetFragment can search the fragment
 * managers for it again. deliverResult and dismissWithResult read the request code from the
 * arguments, route the result, and close the dialog in the way that matches how it was shown.
 */
package com.evsanor.pressreader.android.fragment

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.theborneopost.android.R
import app.config.DisplayUtils
import app.di5.AppRoot
import app.ui4.DialogCancelListener
import app.ui4.DismissAndRunListener
import app.router.ActivityResultListener
import app.router.ContextLookup
import app.router.RouterHost
import java.lang.ref.WeakReference
import java.util.UUID

abstract class BaseDialogFragment : DialogFragment() {

    companion object {
        /**
         * A fragment matches when its own id equals this dialog's targetUid. BaseFragment keeps
         * its id in instanceId and this class in instanceUid, so both kinds are checked.
         */
        private fun isTargetFragment(
            fragment: BaseDialogFragment,
            to: Fragment
        ): Boolean {
            val isFragment = to is BaseFragment && to.instanceId == fragment.targetUid
            val isDialog =
                to is BaseDialogFragment && to.instanceUid == fragment.targetUid
            return isFragment || isDialog
        }

        /**
         * Shows a cancellable progress dialog with no cancel listener.
         */
        fun showDefaultProgress(fragment: BaseDialogFragment, resId: Int) {
            fragment.showProgressDialog(null, true)
        }
    }

    var progressDialog: ProgressDialog? = null

    protected val disposables =
        io.reactivex.disposables.CompositeDisposable()

    /**
     * Fixed at construction from the tablet check. deliverResult uses it to choose between
     * dismissing and popping the router's back stack.
     */
    private val routedByRouter: Boolean
    private var targetFragmentRef: WeakReference<Fragment>? = null
    private var targetUid: String? = null

    /**
     * Random per instance, then replaced from saved state in onViewStateRestored, so a recreated
     * dialog keeps the id that other dialogs stored as their targetUid.
     */
    var instanceUid = UUID.randomUUID().toString()

    init {
        routedByRouter = DisplayUtils.isTablet()
    }

    fun deliverResult(resultCode: Int, data: Intent?) {
        val requestCode = requestCode
        val activity = activity
        // Request code 2002 sends the result to the linked target, which must implement
        // ActivityResultListener. Any other code except -1 goes to a RouterHost activity. With -1,
        // the default when no requestForResult argument exists, nothing is delivered.
        if (requestCode == 2002) {
            val candidate = findTargetFragment()
            if (candidate is ActivityResultListener) {
                candidate.onResult(requestCode, resultCode, data)
            }
        } else if (requestCode != -1) {
            if (activity is RouterHost) {
                activity.onActivityResult2(requestCode, resultCode, data)
            }
        }
        // Closing happens whatever the request code: when routedByRouter is true the dialog is
        // dismissed allowing state loss, otherwise the enclosing router pops its back stack.
        if (routedByRouter) {
            dismissAllowingStateLoss()
        } else {
            val router = routerFragment
            router?.popBackStack2()
        }
    }

    /** Shown as a screen of its router (on phones), the dialog is closed by taking it off the router's stack, as [deliverResult] does. */
    override fun dismiss() {
        if (showsDialog) super.dismiss() else routerFragment?.closeDialog(this)
    }

    fun dismissWithResult(resultCode: Int, data: Intent?) {
        val requestCode = requestCode
        val activity = activity
        // Dismisses before delivering the result, so the receiver already sees the dialog gone; as a
        // screen of its router it takes its own entry off the router's stack (screens still being
        // added are added first, so the entry taken is the dialog's).
        val router = routerFragment
        if (showsDialog || router == null) dismissNow() else with(router.childFragmentManager) {
            executePendingTransactions()
            router.closeDialog(this@BaseDialogFragment)
            executePendingTransactions()
        }
        // Unlike deliverResult, code 2002 gets no target-fragment routing here. Any code other
        // than -1 goes to a RouterHost activity.
        if (requestCode != -1) {
            if (activity is RouterHost) {
                activity.onActivityResult2(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Uses the weak reference first. If it was cleared or never set, it searches by targetUid
     * among the activity's top-level fragments, then one level down in their child managers.
     * Anything deeper is not searched and yields null.
     */
    fun findTargetFragment(): Fragment? {
        val weakRef = targetFragmentRef
        if (weakRef != null) {
            weakRef.get()?.let { return it }
        }

        val activity = activity ?: return null

        val topLevelFragments = activity.supportFragmentManager.fragments
        topLevelFragments.firstOrNull {
            isTargetFragment(this, it)
        }?.let { return it }

        for (fragment in topLevelFragments) {
            fragment.childFragmentManager.fragments.firstOrNull {
                isTargetFragment(this, it)
            }?.let { return it }
        }

        return null
    }

    fun linkTargetFragment(fragment: BaseDialogFragment) {
        targetFragmentRef = WeakReference<Fragment>(fragment)
        targetUid = fragment.instanceUid
    }

    fun linkTargetFragment(fragment: BaseFragment) {
        targetFragmentRef = WeakReference<Fragment>(fragment)
        targetUid = fragment.instanceId
    }

    fun finish() {
        // Finishing counts as a cancel, and the receiver gets RESULT_CANCELED with no data if a
        // request code was given.
        dismissWithResult(Activity.RESULT_CANCELED, null)
    }

    val dialogRouter: RouterFragment?
        get() {
            val activity = activity
            return ContextLookup.getRouter(activity)
        }

    val requestCode: Int
        get() {
            val arguments = arguments
            // This is -1 when there are no arguments or no requestForResult entry.
            val extractedCode = arguments?.getInt("requestForResult", -1) ?: -1
            return extractedCode
        }

    val routerFragment: RouterFragment?
        get() {
            // Walks up the parent chain and returns the nearest RouterFragment ancestor, or null
            // once a fragment has no parent.
            var parent: Fragment? = this
            do {
                val next = parent?.parentFragment ?: return null
                if (next is RouterFragment) {
                    return next
                } else {
                    parent = next
                }
            } while (true)
        }

    /** The standard progress, for callers inside the dialog. */
    fun showDefaultProgress() = showDefaultProgress(this, 0)

    fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    val isFinishing: Boolean
        get() {
            val activity = activity
            return activity == null || activity.isFinishing
        }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both ids are saved so that, after recreation, when the weak reference is gone,
        // findTargetFragment can still find the target by id.
        targetUid?.let { uid ->
            outState.putString("base.fragment.target.uid", uid)
        }
        outState.putString("base.fragment.uid", instanceUid)
    }

    final override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let { bundle ->
            if (bundle.containsKey("base.fragment.uid")) {
                // A saved null id falls back to a fresh random one.
                instanceUid = bundle.getString("base.fragment.uid") ?: UUID.randomUUID().toString()
            }
            if (bundle.containsKey("base.fragment.target.uid")) {
                targetUid = bundle.getString("base.fragment.target.uid")
            }
        }
    }

    fun showAlertDialog(title: String, msg: String, runnable: Runnable?) {
        val view: View? = view
        // Nothing is shown once the activity is gone or finishing, or before the view exists.
        if (isFinishing || view == null) {
            return
        }
        val builder = AlertDialog.Builder(view.context)
        builder.setTitle(title)
        builder.setMessage(msg)
        builder.setCancelable(false)
        builder.setPositiveButton(getString(R.string.btn_ok), DismissAndRunListener(runnable))
        builder.show()
    }

    fun showKeyboard(isShow: Boolean, focusableView: View?) {
        if (view == null || view?.context == null) {
            return
        }
        val imm =
            view?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Showing needs a view to focus. Otherwise, or when isShow is false, the keyboard is
        // hidden from this fragment's window.
        if (isShow && focusableView != null) {
            imm.showSoftInput(focusableView, 0)
        } else {
            imm.hideSoftInputFromWindow(view?.windowToken, 0)
        }
    }

    fun showProgressDialog(onCancelListener: DialogInterface.OnCancelListener?, isCancelable: Boolean): Dialog? {
        val activity: Activity? = activity
        if (activity == null) {
            return null
        }
        val text = activity.getString(R.string.dlg_processing)
        // Any earlier progress dialog is dismissed first, so this call never leaves an older one
        // showing behind the new one.
        hideProgressDialog()
        val userNotification = AppRoot.getInstance().getUserNotification()
        val context: Context = requireContext()
        val dialog: ProgressDialog =
            userNotification.createProgressDialog(context, text, false, null)
        // Touches outside never cancel, and other cancels reach the caller's listener through the
        // DialogCancelListener wrapper.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnCancelListener(DialogCancelListener(this, onCancelListener))
        progressDialog = dialog
        dialog.show()
        return dialog
    }
}
