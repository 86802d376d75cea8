/*
 * Layout rules are tested against the live queue, then asked how many items a match takes.
 */
package app.layout

import java.util.LinkedList

/**
 * A layout block: when it matches the articles at the front of the queue, the layout takes
 * itemCount() of them into one group of the given view type.
 */
interface Rule {

    val type: Int

    fun matches(data: LinkedList<*>): Boolean

    fun itemCount(): Int
}
