/*
 * Provides an abstract base class whose subclasses must implement g, a, b, i, p and j. The open
 * defaults h and o both forward their two members to b. The default q adds the collection to the
 * member's overridden set. The numeric hooks and r do nothing unless overridden.
 */
package com.google.protobuf

import android.graphics.Typeface
import callback.CallbackImpl
import descriptor.Descriptor
import member.CallableMember
import result.TypeResult
import typearg.TypeArg

abstract class l_2 {
    constructor()

    constructor(i: Int)

    abstract fun g(): Boolean

    abstract fun a(member: CallableMember)

    abstract fun b(fromSuper: CallableMember, fromCurrent: CallableMember)

    open fun h(first: CallableMember, second: CallableMember) {
        b(first, second)
    }

    open fun o(fromSuper: CallableMember, fromCurrent: CallableMember) {
        b(
            fromSuper = fromSuper,
            fromCurrent = fromCurrent,
        )
    }

    open fun q(member: CallableMember, overridden: Collection<CallableMember>) {
        member.addOverridden(overridden)
    }

    open fun r(descriptor: Descriptor) = Unit

    /**
     * Casts the receiver itself, so it throws ClassCastException for a subclass that is not a
     * CallbackImpl.
     */
    open fun s(): CallbackImpl {
        return this as CallbackImpl
    }

    abstract fun i(flag: Int)

    abstract fun p(typeArg: TypeArg): TypeResult?

    open fun c(value: Int) = Unit

    open fun e(value: Long) = Unit

    open fun f(value: Long) = Unit

    abstract fun j(typeface: Typeface, flag: Boolean)

    open fun d(intVal: Int, longVal: Long) = Unit

    open fun k(index: Int) = Unit

    open fun l(first: Long, second: Int, third: Long) = Unit

    open fun m(value: Long) = Unit

    open fun n(value: Long) = Unit
}
