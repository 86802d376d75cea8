package events

import com.evsanor.pressreader.android.core.Service

/** A service was signed in to again (for example after an account migration). */
class ServiceLoginEvent(val service: Service)
