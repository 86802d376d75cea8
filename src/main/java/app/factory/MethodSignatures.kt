package app.factory

import reflection.descriptor
import java.lang.reflect.Method

/**
 * Parameter descriptors are joined with no separator because JVM descriptors mark their own ends.
 */
class MethodSignatures {
    companion object {
        /**
         * Builds a JVM-style signature: the method name, the parameter descriptors in parentheses
         * and the return type descriptor.
         */
        @JvmStatic
        fun Method.methodSignature(): String =
            "$name${parameterTypes.joinToString("", "(", ")") { it.descriptor() }}${returnType.descriptor()}"
    }
}
