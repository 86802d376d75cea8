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
     * Forwards the throwable to the Logger companion held as receiver; any other receiver type
     * throws ClassCastException.
     */
    override fun invoke(p1: Throwable) = p1.run((receiver as Logger.Companion)::logError)

}
