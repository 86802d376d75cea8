/*
 * Transaction callback that leaves the FragmentTransaction unchanged and adds nothing to it.
 */
package app.more


object SetBackstackLambda: (androidx.fragment.app.FragmentTransaction) -> Unit {
    override fun invoke(transaction: androidx.fragment.app.FragmentTransaction) {
        // No-op
    }
}
