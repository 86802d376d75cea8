/*
 * Compares b's level to a's, so a level of -40 sorts before -70.
 */
package common

import android.net.wifi.ScanResult

/** Orders Wi-Fi scan results strongest signal first. */
class ScanResultComparator : Comparator<ScanResult> {
    override fun compare(a: ScanResult, b: ScanResult): Int = b.level.compareTo(a.level)
}
