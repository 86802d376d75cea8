/*
 * Runs a stack of child fragments in one container. Every push adds the new screen with a back
 * stack entry named by its tag and hides the old top unless the new screen is an overlay; every
 * way back pops entries from the child manager. childFragments, filtered by container id, is what
 * the top getters, removeFragment and findByInstanceId read. Commits are asynchronous, so a push
 * shows up in childFragments and the counts only once the manager has run it.
 */
package com.evsanor.pressreader.android.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.evsanor.pressreader.android.fragment.BaseFragment
import com.evsanor.theborneopost.android.R

/**
 * A fragment that hosts a stack of screens (child fragments) in its container. Every screen it
 * shows is one entry of its child back stack, the first one included: a new screen is added on
 * top of the previous one (which is hidden, not destroyed), and going back pops the top entry.
 */
open class RouterFragment : BaseFragment() {

    /** The view that holds the screens; a subclass's own layout must contain a view with this id. */
    open val containerId: Int
        get() = R.id.router_container

    /**
     * The container is built in code with containerId, so a subclass that overrides the id gets a
     * frame with its own id.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        FrameLayout(inflater.context).apply { id = containerId }

    /** The screens in stack order, the bottom one first. */
    val childFragments: List<Fragment>
        get() = if (isAdded) childFragmentManager.fragments.filter { it.id == containerId } else emptyList()

    fun fragments(): List<Fragment> = childFragments

    val fragments: List<Fragment>
        get() = childFragments

    /**
     * Counts the fragments in the container. backStackSize can exceed this count after
     * removeFragment takes a screen from under the top, because that screen's entry stays.
     */
    fun getChildFragmentCount(): Int = childFragments.size

    fun hasChildFragments(): Boolean = childFragments.isNotEmpty()

    fun hasFragments(): Boolean = hasChildFragments()

    /** The number of screens on the stack. */
    val backStackSize: Int
        get() = backStackEntryCount()

    fun backStackSize(): Int = backStackEntryCount()

    /**
     * Zero when the router is not added, so pop returns false and the clearing methods do nothing.
     */
    fun backStackEntryCount(): Int = if (isAdded) childFragmentManager.backStackEntryCount else 0

    override val topFragment: Fragment
        get() = childFragments.lastOrNull() ?: this

    /**
     * Descends through a BaseFragment on top, nested routers included, to the innermost screen; a
     * top of any other type yields this router.
     */
    override val topBaseFragment: BaseFragment
        get() = (childFragments.lastOrNull() as? BaseFragment)?.topBaseFragment ?: this

    /**
     * Shows the fragment on top of the stack. With replaceCurrent the current top screen is taken
     * off first, so going back skips it.
     */
    @JvmOverloads
    fun replaceFragment(
        fragment: Fragment,
        replaceCurrent: Boolean = false,
        animation: ((FragmentTransaction) -> Unit)? = null,
    ) {
        if (replaceCurrent && backStackEntryCount() > 0) {
            // Popped at once so that push then sees the screen below as the top and hides it. For
            // stack A, B with C and replaceCurrent: B goes, A shows again, then A is hidden and C
            // is added, leaving A, C.
            childFragmentManager.popBackStackImmediate()
        }
        push(fragment, null, animation, hidePrevious = true)
    }

    /**
     * Shows the fragment unless a screen with the same tag is already on the stack: then the stack
     * goes back to that screen instead.
     */
    @JvmOverloads
    fun replaceFragmentIfAdded(
        fragment: Fragment,
        tag: String? = null,
        transition: ((FragmentTransaction) -> Unit)? = null,
    ) {
        // Any child with that tag counts. popBackStack(tag, 0) returns to the entry named tag and
        // keeps it, which works because push names each entry by its tag. A null tag always
        // pushes.
        if (tag != null && childFragmentManager.findFragmentByTag(tag) != null) {
            childFragmentManager.popBackStack(tag, 0)
            return
        }
        push(fragment, tag, transition, hidePrevious = true)
    }

    /** Adds the fragment over the current screen, which stays visible (dialogs, panels). */
    fun addChildFragment(fragment: Fragment, tag: String?, transition: ((FragmentTransaction) -> Unit)?) {
        push(fragment, tag, transition, hidePrevious = false)
    }

    fun push(fragment: Fragment) = replaceFragment(fragment)

    private fun push(fragment: Fragment, tag: String?, transition: ((FragmentTransaction) -> Unit)?, hidePrevious: Boolean) {
        val transaction = childFragmentManager.beginTransaction()
        // Runs before any operation is added, so animations it sets apply to the hide and add
        // below.
        transition?.invoke(transaction)
        if (hidePrevious) {
            // Only the current top is hidden; screens below it keep whatever state they already
            // have.
            childFragments.lastOrNull()?.let { transaction.hide(it) }
        }
        // commitAllowingStateLoss lets the push go through after the host has saved its state,
        // though such a push is lost on restore.
        transaction.add(containerId, fragment, tag)
            .addToBackStack(tag)
            .commitAllowingStateLoss()
    }

    /** Makes the fragment the only screen. */
    fun resetTo(fragment: Fragment) {
        clearFragments()
        // clearFragments popped at once, so this push lands on an empty stack with nothing to
        // hide. It is still one back stack entry, so a later pop empties the router.
        push(fragment, null, null, hidePrevious = false)
    }

    /** Takes every screen off the stack. */
    fun clearFragments() {
        if (backStackEntryCount() > 0) {
            val first = childFragmentManager.getBackStackEntryAt(0)
            // Popping inclusive to the first entry's id undoes every entry, and does so at once,
            // as resetTo needs.
            childFragmentManager.popBackStackImmediate(first.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    /** Goes back to the first screen. */
    fun popToRoot() {
        if (backStackEntryCount() > 1) {
            // Non-inclusive, so the first screen stays, and asynchronous, unlike clearFragments.
            childFragmentManager.popBackStack(childFragmentManager.getBackStackEntryAt(0).id, 0)
        }
    }

    /** Takes the top screen off; false when the stack is empty. */
    fun pop(): Boolean {
        if (backStackEntryCount() == 0) return false
        // Asynchronous: true comes back before the screen is actually off.
        childFragmentManager.popBackStack()
        return true
    }

    fun popBackStack() {
        pop()
    }

    /** Takes every screen off the stack (as [clearFragments]). */
    fun popAllBackStack() = clearFragments()

    /**
     * Called by the host activity once it has set up its routers: the screens it put on the
     * stack while creating are shown now.
     */
    fun onHostCreated() {
        // Runs the pending commits now, so childFragments and the counts include them.
        if (isAdded) childFragmentManager.executePendingTransactions()
    }

    fun popBackStack2() {
        pop()
    }

    fun goBack() {
        pop()
    }

    /** The top screen handles back first; otherwise the top screen is taken off. */
    override fun handleBack(): Boolean {
        val top = childFragments.lastOrNull()
        // A nested router on top is a BaseFragment, so its own stack is popped first. For outer A,
        // R with R holding X, Y: back takes Y off, and only when R's pop returns false is R itself
        // taken off.
        if (top is BaseFragment && top.handleBack()) return true
        return pop()
    }

    /** Takes the screen off: a pop when it is the top one, else a removal from under the top. */
    fun removeFragment(fragment: Fragment) {
        if (childFragments.lastOrNull() === fragment) {
            pop()
        } else if (fragment.isAdded) {
            // A plain remove outside the back stack: the entry that added the fragment stays, so
            // backStackSize still counts it. A fragment that is not added is left alone.
            childFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
    }

    fun closeDialog(fragment: Fragment) = removeFragment(fragment)

    /** The screen with that instance id, looked for in this stack and the stacks of routers on it. */
    fun findByInstanceId(instanceId: String): BaseFragment? {
        // Searches depth first: each child is checked itself, then searched inside when it is a
        // router; the first match wins.
        for (child in childFragments) {
            if (child is BaseFragment && child.instanceId == instanceId) return child
            if (child is RouterFragment) child.findByInstanceId(instanceId)?.let { return it }
        }
        return null
    }

    /** Listens to screens being attached to and detached from this stack. */
    fun addBackStackListener(listener: FragmentManager.FragmentLifecycleCallbacks) {
        // false means not recursive: only this router's own children are reported, not those
        // inside nested routers.
        childFragmentManager.registerFragmentLifecycleCallbacks(listener, false)
    }

    fun removeBackStackListener(listener: FragmentManager.FragmentLifecycleCallbacks) {
        childFragmentManager.unregisterFragmentLifecycleCallbacks(listener)
    }
}
