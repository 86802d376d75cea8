package app.accounts.list

import kotlin.jvm.internal.Intrinsics

// Checks the function and the value for null under the given names, then calls the function with the argument.
fun ((Any?) -> Any?).invokeChecked(
    functionName: String,
    value: Any?,
    valueName: String,
    argument: Any?
): Any? {
    // Throws before invoking if the function or value is null; the argument itself is never
    // checked.
    Intrinsics.checkNotNullParameter(this, functionName)
    Intrinsics.checkNotNullParameter(value, valueName)
    return this.invoke(argument)
}
