package com.evsanor.pressreader.android.core.analytics.customprofiles

import kotlin.jvm.internal.FunctionReferenceImpl
import app.logging.Logger2 as Logger
class ErrorReportReference(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function1<Throwable, Any?> {
    /**
     * Forwards the throwable to the logger held as receiver (Timber's e(Throwable), as its one
     * caller names it); any other receiver type throws ClassCastException.
     */
    override fun invoke(p1: Throwable) = (receiver as timber.log.Timber.Forest).e(p1)

}
