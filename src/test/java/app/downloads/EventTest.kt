/*
 * Checks Event's one-shot hand-out: the content comes back once and then null, and a Navigate
 * event, which has no separate content, hands out itself once.
 */
package app.downloads

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class EventTest {

    @Test
    fun theContentIsHandedOutOnce() {
        val event = Event("retry")
        assertEquals("retry", event.getContentIfNotHandled())
        assertNull(event.getContentIfNotHandled())
    }

    @Test
    fun anEventWithoutContentHandsOutItself() {
        val event = Event.Navigate("home")
        assertSame(event, event.getContentIfNotHandled())
        assertNull(event.getContentIfNotHandled())
    }
}
