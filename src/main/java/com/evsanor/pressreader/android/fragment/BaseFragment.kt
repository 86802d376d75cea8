/*
 * Base class for screens that live inside router fragments, bundling navigation, result delivery,
 * dialog, keyboard and view-model helpers. A screen ends itself through finish or popBackStack;
 * both store the result, ask the nearest enclosing RouterFragment to remove or pop it, and, when
 * the arguments carry a request code and the activity is a RouterHost, pass the result to the
 * activity. finishWithTargetController first offers the result to a target fragment that is a
 * ResultHandler, found by instance id. Instance ids are random UUIDs, saved in onSaveInstanceState
 * and restored in onViewCreated so that target lookups still match after recreation.
 */
package com.evsanor.pressreader.android.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.calrilor.handlers.IdleTimeoutActivity
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.theborneopost.android.R
import io.reactivex.disposables.CompositeDisposable
import app.ui4.ResultHandler
import app.router.NavigationBarController
import app.router.Navigator
import app.router.RouterHost
import app.di5.AppRoot
import java.util.UUID

abstract class BaseFragment : Fragment() {
    companion object {
        private const val KEY_INSTANCE_ID = "Controller.instanceId"
        private const val KEY_TARGET_INSTANCE_ID = "Controller.target.instanceId"
    }

    /**
     * A null activity yields null, but an attached activity of another type throws
     * ClassCastException.
     */
    val activityAsBase: IdleTimeoutActivity?
        get() = activity as IdleTimeoutActivity?
    val activityAsMain: RouterHost?
        get() = activity as RouterHost?
    val mainRouter: RouterFragment?
        get() = Navigator.ContextLookup.getRouterRoot(activity)
    val dialogRouter: RouterFragment?
        get() = Navigator.ContextLookup.getRouter(activity)
    /**
     * Walks up the parent chain and returns the first ancestor that is a RouterFragment, never
     * this fragment itself; for a child of a plain fragment nested in a router, it returns that
     * router.
     */
    val routerFragment: RouterFragment?
        get() {
            var fragment = this as Fragment
            while (fragment.parentFragment != null) {
                if (fragment.parentFragment is RouterFragment)
                    return fragment.parentFragment as RouterFragment

                fragment = fragment.parentFragment!!
            }
            return null
        }

    open val title: String?
        get() = null

    /**
     * Without arguments a new empty Bundle comes back on each read, so writes to it are lost.
     */
    val args: Bundle
        get() = arguments ?: Bundle()

    val navController: NavigationBarController
        get() = AppRoot.instance.navBarController

    val pageController: Navigator
        get() = AppRoot.instance.navigationController

    /**
     * True when detached as well as when the host activity is finishing.
     */
    val isFinishing: Boolean
        get() = activity == null || activity!!.isFinishing

    /**
     * Mutable because onViewCreated replaces it with the saved id, so other fragments' saved
     * target ids still resolve.
     */
    var instanceId = UUID.randomUUID().toString()
    private var customTargetInstanceId: String? = null
        get() = field
    private var targetInstanceId: String? = null
        get() = field
    val subscription = CompositeDisposable()

    /**
     * -1 means no result was requested, and finish and popBackStack then skip the activity
     * callback.
     */
    val requestCode: Int
        get() = args.getInt("requestForResult", -1)
    open val topBaseFragment: BaseFragment
        get() = this
    open val topFragment: Fragment
        get() = this

    private var resultCode: Int = 0
    private var resultIntent: Intent? = null

    /**
     * Holds at most one dialog, because showDialog dismisses the previous one before storing a new
     * one.
     */
    private var progressDialog: Dialog? = null

    open fun handleBack(): Boolean = false

    open fun onBecomeTopVisible() {
    }

    open fun onNavigateUp() {
    }

    fun finish() {
        finish(0, null)
    }

    /**
     * @return `true` if controller was notified about result, `false` otherwise
     */
    fun finishWithTargetController(resultCode: Int, data: Intent? = null): Boolean {
        val targetController = getCustomTargetController()
        // If the handler returns true, this method does not remove the fragment; if it returns
        // false, or the target is null or not a ResultHandler, finish runs and false is returned.
        val isControllerToldAboutResult = if (targetController is ResultHandler) {
            val isHandledResult = targetController.handleResult(this, resultCode, data)
            if (!isHandledResult) {
                finish(resultCode, data)
            }
            isHandledResult
        } else {
            finish(resultCode, data)
            false
        }
        return isControllerToldAboutResult
    }

    /**
     * Same result handling as finish, but it pops the router's back stack instead of removing this
     * fragment specifically.
     */
    fun popBackStack(resultCode: Int, data: Intent?) {
        this.resultCode = resultCode
        this.resultIntent = data
        routerFragment?.popBackStack2()

        // Copied to a local so the RouterHost check smart-casts a stable value rather than
        // re-reading the getter.
        val activity = activity
        if (requestCode != -1 && activity is RouterHost) {
            @Suppress("DEPRECATION")
            activity.onActivityResult2(requestCode, resultCode, resultIntent)
        }
    }

    /**
     * A custom id is searched in the root router, unlike targetBaseFragment, which searches the
     * nearest enclosing router; an id that is set but not found falls back to targetBaseFragment.
     */
    private fun getCustomTargetController(): BaseFragment? {
        return customTargetInstanceId?.let {
            mainRouter?.findByInstanceId(it)
        } ?: targetBaseFragment
    }

    /**
     * Keeps only the id, so the link survives recreation through saved state.
     */
    fun setCustomTargetController(fragment: BaseFragment) {
        customTargetInstanceId = fragment.instanceId
    }

    fun finish(resultCode: Int, data: Intent?) {
        this.resultCode = resultCode
        this.resultIntent = data
        routerFragment?.removeFragment(this)

        val activity = activity
        if (requestCode != -1 && activity is RouterHost) {
            @Suppress("DEPRECATION")
            activity.onActivityResult2(requestCode, resultCode, resultIntent)
        }
    }

    /**
     * After recreation the reference is null, so the getter finds the fragment by the saved id;
     * the result is not cached, so each read searches again. The setter records the id so it gets
     * saved.
     */
    var targetBaseFragment: BaseFragment? = null
        get() {
            if (field == null) {
                targetInstanceId?.let {
                    return routerFragment?.findByInstanceId(it)
                }
            }
            return field
        }
        set(value) {
            targetInstanceId = value?.instanceId
            field = value
        }

    @Suppress("UNCHECKED_CAST")
    inline fun <reified T : ViewModel> createViewModel(): T {
        val storeOwner = viewModelStore
        val appContext = requireActivity().application
        val factory = ViewModelProvider.AndroidViewModelFactory(appContext)
        return ViewModelProvider(storeOwner, factory)[T::class.java]
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <reified T : ViewModel> createViewModel(factory: ViewModelProvider.AndroidViewModelFactory): T {
        val storeOwner = viewModelStore
        return ViewModelProvider(storeOwner, factory)[T::class.java]
    }

    @Suppress("UNCHECKED_CAST")
    inline fun <reified T : ViewModel> createViewModel(factory: ViewModelProvider.Factory): T {
        val storeOwner = viewModelStore
        return ViewModelProvider(storeOwner, factory)[T::class.java]
    }

    /**
     * Returns null when detached; otherwise it shows the processing message through showDialog.
     */
    open fun showProgressDialog(onCancel: DialogInterface.OnCancelListener? = null, cancelable: Boolean = true): Dialog? {
        return activity?.let {
            showDialog(it.getString(R.string.dlg_processing), true, cancelable, false, onCancel)
        }
    }

    open fun showDialog(
        message: String,
        isIndeterminateProgressDialog: Boolean,
        cancelable: Boolean,
        isCancelToBackground: Boolean,
        onCancel: DialogInterface.OnCancelListener?
    ): Dialog {
        // Dismisses any earlier dialog first so that only one is tracked.
        hideProgressDialog()
        return AppRoot.instance.settings
            .let { notification ->
                val dialog = notification.createProgressDialog(requireContext(), message, false, null)
                // Touching outside cancels the dialog only when isCancelToBackground is true.
                dialog.setCanceledOnTouchOutside(isCancelToBackground)
                // Clears the tracked field before the caller's listener runs.
                dialog.setOnCancelListener {
                    hideProgressDialog()
                    onCancel?.onCancel(it)
                }
                progressDialog = dialog
                dialog.show()

                return@let dialog
            }
    }

    open fun hideProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    fun showErrorAlertDialog(msg: String) {
        showAlertDialog(getString(R.string.error_dialog_title), msg, null)
    }

    fun showErrorAlertDialog(@StringRes messageRes: Int) {
        showErrorAlertDialog(getString(messageRes), null)
    }

    fun showErrorAlertDialog(msg: String, onDismiss: Runnable?) {
        showAlertDialog(getString(R.string.error_dialog_title), msg, onDismiss)
    }

    fun showAlertDialog(title: String, msg: String, onDismiss: Runnable? = null) {
        showAlertDialog(title, msg, getString(R.string.btn_ok), onDismiss)
    }

    fun showAlertDialog(title: String, msg: String, positiveActionText: String, onDismiss: Runnable? = null) {
        // Nothing is shown when the view is gone or the activity is finishing; the dialog cannot
        // be cancelled, so only the button closes it and triggers onDismiss.
        view?.apply {
            if (!isFinishing) {
                AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton(positiveActionText) { dialog, _ ->
                        dialog.dismiss()
                        onDismiss?.run()
                    }.show()
            }
        }
    }

    /**
     * Does nothing when the token is null or the fragment is detached.
     */
    fun hideKeyboard(windowToken: IBinder?) {
        windowToken?.run {
            activity?.run {
                (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
                    ?.hideSoftInputFromWindow(windowToken, 0)
            }
        }
    }

    /**
     * Shows the keyboard only when isShow is true and a view is given, so showKeyboard(true) with
     * no view hides it using this fragment's root window token.
     */
    fun showKeyboard(isShow: Boolean, view: View? = null) {
        if (this.view != null) {
            if (this.view?.context != null) {
                val im = this.view!!.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (isShow && view != null) {
                    im.showSoftInput(view, 0)
                } else {
                    im.hideSoftInputFromWindow(this.view?.windowToken, 0)
                }
            }
        }
    }

    /**
     * Returns "" when detached, where getString would throw.
     */
    fun getStringNotNull(id: Int): String {
        val string = activity?.getString(id)
        if (string == null) {
            return ""
        }

        return string
    }

    /**
     * 0 when there is no root view, the id is not found, or the view has not been laid out yet.
     */
    fun getViewHeightSafe(id: Int): Int {
        return view?.findViewById<View>(id).run {
            this?.height ?: 0
        }
    }

    /**
     * Top plus bottom padding, e.g. 8 and 12 give 20; 0 when the view is missing.
     */
    fun getHeightPaddingsSafe(id: Int): Int {
        return view?.findViewById<View>(id).run {
            this?.paddingBottom?.plus(this.paddingTop) ?: 0
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putString("customTargetInstanceId", customTargetInstanceId)
        outState.putString(KEY_INSTANCE_ID, instanceId)
        outState.putString(KEY_TARGET_INSTANCE_ID, targetInstanceId)
    }

    /**
     * Restored here rather than in onCreate, so the restored ids exist only once the view is
     * created; unlike the other two, targetInstanceId is assigned even when nothing was saved.
     */
    override fun onViewCreated(view: View, savedViewState: Bundle?) {
        savedViewState?.getString("customTargetInstanceId")?.let { customTargetInstanceId = it }
        savedViewState?.getString(KEY_INSTANCE_ID)?.let { instanceId = it }
        targetInstanceId = savedViewState?.getString(KEY_TARGET_INSTANCE_ID)

        // Called after restoring, so subclasses that call super first see the restored ids.
        super.onViewCreated(view, savedViewState)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Disposes every subscription added, including ones added in subclass init blocks. The
        // CompositeDisposable is cleared, not disposed, so it still accepts later additions.
        subscription.clear()
    }
}
