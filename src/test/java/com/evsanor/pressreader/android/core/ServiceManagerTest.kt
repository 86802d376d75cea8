/*
 * Checks, under Robolectric with a plain Application, how ServiceManager picks its current
 * service. A service marked active wins over the one marked default. A choice saved with persist
 * is picked up by a later manager through a service of the same name. Removing that service falls
 * back to the default, and an empty list gives no service.
 */
package com.evsanor.pressreader.android.core

import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ServiceManagerTest {
    private fun service(name: String, active: Boolean = false, default: Boolean = false) =
        Service().apply { this.name = name; this.active = active; isDefaultService = default }

    private fun manager() = ServiceManager(RuntimeEnvironment.getApplication(), null, null, null, null)

    @Test
    fun theActiveServiceComesBeforeTheDefaultOne() {
        val manager = manager()
        val default = service("a", default = true)
        val active = service("b", active = true)
        manager.services.addAll(listOf(default, active))
        assertSame(active, manager.getCurrentService())
    }

    @Test
    fun thePersistedChoiceSurvivesAndIsClearedWhenItsServiceIsRemoved() {
        val first = manager()
        val chosen = service("chosen", active = true)
        first.services.addAll(listOf(service("other", default = true), chosen))
        // Saves the current choice, the active service named chosen, for the second manager to
        // read back.
        first.persist()

        val second = manager()
        val other = service("other", default = true)
        // Not marked active, so only the persisted name can make this the current service.
        val again = service("chosen")
        second.services.addAll(listOf(other, again))
        assertSame(again, second.getCurrentService())

        second.removeService("chosen", false)
        assertSame(other, second.getCurrentService())
        // With the list empty there is nothing left to fall back to.
        second.services.clear()
        assertNull(second.getCurrentService())
    }
}
