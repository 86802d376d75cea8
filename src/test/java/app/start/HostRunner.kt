/*
 * Sets up each Robolectric sandbox before its test's Application starts, and keeps the local
 * server running for the whole test class. beforeTest reaches the sandbox's test environment and
 * the bootstrapped ShadowEnvironment by reflection, so the settings apply inside the sandbox's own
 * class loader, and then hands over to the default set-up. classBlock starts the server before the
 * class's first test and closes it after the last.
 */
package app.start

import android.os.Environment
import org.junit.runner.notification.RunNotifier
import org.junit.runners.model.FrameworkMethod
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.bytecode.Sandbox
import org.robolectric.shadows.ShadowEnvironment
import server.LocalServer
import java.lang.reflect.Method

/**
 * Host support: Robolectric, run as the device does, installs the manifest's content providers
 * before Application.onCreate (the androidx.startup provider sets WorkManager up, which App's
 * start-up schedules work on). Robolectric leaves that step off by default.
 * It also binds the manifest's own services for real (created, onBind's binder handed to the
 * connection, destroyed on the last unbind) instead of handing connections a null binder, and
 * its shared storage is mounted, as a device's is.
 * The app's server (the local stand-in at the app's setting) runs while the class's tests run.
 */
class HostRunner(testClass: Class<*>) : RobolectricTestRunner(testClass) {
    override fun beforeTest(sandbox: Sandbox, method: FrameworkMethod, bootstrappedMethod: Method) {
        val environment = (sandbox as AndroidSandbox).testEnvironment
        // The setter is found by name on the environment's runtime class. It must run before
        // super.beforeTest, which creates the Application.
        environment.javaClass.getMethod("setInstallContentProviders", Boolean::class.javaPrimitiveType).invoke(environment, true)
        System.setProperty("robolectric.bindRealServices", "true")
        // The device's shared storage is mounted (Robolectric starts with it removed).
        sandbox.bootstrappedClass<Any>(ShadowEnvironment::class.java).getMethod("setExternalStorageState", String::class.java)
            .invoke(null, Environment.MEDIA_MOUNTED)
        super.beforeTest(sandbox, method, bootstrappedMethod)
    }

    override fun classBlock(notifier: RunNotifier): Statement {
        val tests = super.classBlock(notifier)
        return object : Statement() {
            // use closes the server even when a test throws, so a failing class leaves no server
            // running.
            override fun evaluate() = LocalServer.startFromSetting().use { tests.evaluate() }
        }
    }
}
