/*
 * Reads a BundlePeriod stored as its ordinal; a missing key or out-of-range ordinal gives null.
 */
package app.utils

import android.os.Bundle
import app.downloads.BundlePeriod

fun Bundle.getEnumFromBundle(key : String) : BundlePeriod? =
    (if (containsKey(key)) getInt(key) else null)
        ?.let { BundlePeriod.values().getOrNull(it) }
