/*
 * Declares the hotspot-setting operations without implementing them; updateHotzoneStatus may
 * return null, so callers must handle an absent result.
 */
package app.settings2

/**
 * The hotspot part of the settings screen: whether hotspot scanning is on, and switching it.
 */
interface HotzoneRepository {
    fun updateHotzoneStatus(toBoolean: Boolean): Boolean?
    fun setHotzoneEnabled(toBoolean: Boolean)
    fun isHotzoneEnabled(): Boolean
    fun canEnableHotzone(): Boolean
    fun hasActiveHotzone(): Boolean
}
