package app.downloads

import androidx.fragment.app.q0_2

/**
 * Function object that ignores its argument.
 */
object NoOpFragmentCallback : (q0_2) -> Unit {
    override operator fun invoke(receiver: q0_2) {}
}
