package app.accounts.list

import kotlin.jvm.internal.Intrinsics

// Checks the function and the value for null under the given names, then calls the function with the argument.
@Suppress("UNCHECKED_CAST")
fun invokeChecked(
    function: Any?,
    functionName: String,
    value: Any?,
    valueName: String,
    argument: Any?
): Any? {
    // Throws before invoking if the function or value is null; the argument itself is never
    // checked.
    Intrinsics.checkNotNullParameter(function, functionName)
    Intrinsics.checkNotNullParameter(value, valueName)
    return (function as (Any?) -> Any?).invoke(argument)
}

@JvmName("invokeCheckedOn")
fun ((Any?) -> Any?).invokeChecked(
    functionName: String,
    value: Any?,
    valueName: String,
    argument: Any?
): Any? = invokeChecked(this, functionName, value, valueName, argument)
