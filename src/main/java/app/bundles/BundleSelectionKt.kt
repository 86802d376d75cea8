package app.bundles

import com.evsanor.pressreader.android.core.catalog.bundles.Bundle

// Bundle subscription selection

/**
 * Returns true if a bundle with status 1 (and, when [strictFilter] is set, an active one)
 * is unrestricted or contains one of [cids].
 */
fun List<Bundle>.hasAvailableBundle(cids: List<String>, strictFilter: Boolean): Boolean {
    // Returns on the first bundle that passes every check, so an empty list, or one where none
    // passes, yields false.
    for (bundle in this) {
        if (bundle.status != 1) continue
        if (strictFilter && !bundle.isActive) continue
        if (!bundle.isUnrestricted() && !bundle.containsAnyCid(*cids.toTypedArray())) continue

        return true
    }

    return false
}
