/*
 * Holds only the nested callback interface; the class itself has no state or behavior.
 */
package links

/** Links in a text view: the listener told which link was tapped. */
class LinkTextHelper {
    interface LinkClickListener {
        fun onLinkClick(t: String)
    }
}
