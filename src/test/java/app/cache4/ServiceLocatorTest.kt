/*
 * Checks ServiceLocator's typed event stream: a String subscriber gets only the String post, post
 * and instance.post feed one stream, and nothing arrives after dispose.
 */
package app.cache4

import org.junit.Assert.assertEquals
import org.junit.Test

class ServiceLocatorTest {
    @Test
    fun subscribersGetOnlyEventsOfTheirType() {
        val received = ArrayList<String>()
        val subscription = ServiceLocator.toObservable(String::class.java).subscribe { received.add(it) }
        ServiceLocator.post(42)
        ServiceLocator.post("changed")
        ServiceLocator.instance.post(Any())
        subscription.dispose()
        ServiceLocator.post("after dispose")
        assertEquals(listOf("changed"), received)
    }
}
