/*
 * Keeps the given flow collected while the owner is resumed and discards every item; collection is
 * cancelled below resumed and restarted on each resume.
 */
package io

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.evsanor.pressreader.android.oem.fragment.webVideo.WebVideoFragment
import kotlinx.coroutines.flow.Flow

internal suspend fun WebVideoFragment.secondaryInitCollector(
    lifecycleOwner: LifecycleOwner,
    flow: Flow<*>
) {
    lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        flow.collect {
            // Emitted items are not handled
        }
    }
}
