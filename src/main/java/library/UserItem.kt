/*
 * Implementers decide when isProtected is true; the interface has no other member.
 */
package library

/** An item of the user's library; a protected item is left out when the selected items are deleted. */
interface UserItem {
    val isProtected: Boolean
}
