/*
 * Installs a reflective fake of the media session service into the app's MediaSessionManager.
 * install replaces the manager's private mService field; the fake answers createSession with a
 * session whose controller forwards each call to the app's callback through reflection. proxy
 * builds every one of these interfaces as a java.lang.reflect.Proxy with a Binder of its own, so
 * only sessions created after install go through the fake.
 */
package app.start

import android.media.session.ISession
import android.media.session.ISessionCallback
import android.media.session.ISessionController
import android.media.session.ISessionManager
import android.media.session.MediaSessionManager
import android.os.Binder
import android.os.Process
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/**
 * Host support: the media session service that a device runs in its system server. Robolectric
 * gives the session manager an inert stand-in of that service, so a media controller's commands and
 * transport controls (play, pause, skip, seek, custom commands) reach no session. Here a session
 * the app creates gets a controller binder that hands each call to that session's callback, with
 * the caller's package, pid and uid, as the system server does (ISessionController.play(pkg) ->
 * ISessionCallback.onPlay(pkg, pid, uid), sendCommand -> onCommand). Everything else a session
 * reports (state, events) reaches controllers as it does through the compat session's own binder.
 */
object MediaSessionHost {
    /** The app's session manager (the one its services' sessions are created through) gets the service. */
    fun install() {
        val manager = RuntimeEnvironment.getApplication().getSystemService(MediaSessionManager::class.java)
        // Only createSession gets an answer; its callback is the second argument, and every other
        // manager call falls through to proxy's default values.
        MediaSessionManager::class.java.getDeclaredField("mService").apply { isAccessible = true }.set(manager,
            proxy(ISessionManager::class.java) { name, args ->
                if (name == "createSession") session(args[1] as ISessionCallback) else null
            })
    }

    private fun session(callback: ISessionCallback): ISession {
        val controller = proxy(ISessionController::class.java) { name, args ->
            val target = if (name == "sendCommand") "onCommand" else "on" + name.replaceFirstChar { it.uppercase() }
            // The callback method must take the call's arguments plus a pid and a uid, hence
            // args.size + 2. The first argument (the caller's package) goes first, then this
            // process's pid and uid, then the rest; calls with no such method are dropped.
            callback.javaClass.methods.firstOrNull { it.name == target && it.parameterCount == args.size + 2 }
                ?.invoke(callback, args[0], Process.myPid(), Process.myUid(), *args.drop(1).toTypedArray())
            null
        }
        return proxy(ISession::class.java) { name, _ -> if (name == "getController") controller else null }
    }

    /** An interface whose calls go to [answer] (null for no answer), with a binder of its own. */
    private fun <T> proxy(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T {
        // Each proxy gets its own binder, which asBinder always returns.
        val binder = Binder()
        return type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            when (method.name) {
                "asBinder" -> binder
                else -> answer(method.name, args ?: emptyArray()) ?: when (method.returnType) {
                    // A proxy's handler cannot return null for a primitive return type without a
                    // NullPointerException, so calls without an answer give false or zero.
                    Boolean::class.javaPrimitiveType -> false
                    Int::class.javaPrimitiveType -> 0
                    Long::class.javaPrimitiveType -> 0L
                    Float::class.javaPrimitiveType -> 0f
                    else -> null
                }
            }
        })
    }
}
