package app.more

import androidx.fragment.app.q0_2

object SetBackstackLambda: (q0_2) -> Unit {
    /**
     * The transaction is accepted and left unchanged.
     */
    override fun invoke(transaction: q0_2) {
        // No-op
    }
}
