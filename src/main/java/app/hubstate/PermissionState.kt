/*
 * Models the hub's permission flow as a sealed set of events: idle, ready, or a request for an
 * ordered set of permission types.
 */
package app.hubstate

import app.downloads.Event
import permissions.PermissionType as Permission

sealed class PermissionState : Event<PermissionState>() {
    class IdleState(): PermissionState()
    class ReadyState() : PermissionState()
    class PermissionsNeeded(permissions: LinkedHashSet<Permission>) : PermissionState() {
        /**
         * The field is exposed as a read-only Set, and the LinkedHashSet passed in keeps its
         * insertion order.
         */
        val permissions: Set<Permission> = permissions
    }
}
