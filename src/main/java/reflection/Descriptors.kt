/*
 * Builds descriptors by hand: Class.getName already gives arrays in descriptor form with dots,
 * such as [Ljava.lang.String;, so only the dots become slashes.
 */
package reflection

/**
 * The class's JVM type descriptor: "I" for int, "[J" for long[], "Ljava/lang/String;" for String.
 */
fun Class<*>.descriptor(): String = when {
    isArray -> name.replace('.', '/')
    // Any other non-primitive class is wrapped as L, its slash-separated name, and a semicolon.
    !isPrimitive -> "L" + name.replace('.', '/') + ";"
    this == java.lang.Integer.TYPE -> "I"
    this == java.lang.Long.TYPE -> "J"
    this == java.lang.Boolean.TYPE -> "Z"
    this == java.lang.Byte.TYPE -> "B"
    this == java.lang.Character.TYPE -> "C"
    this == java.lang.Short.TYPE -> "S"
    this == java.lang.Float.TYPE -> "F"
    // After the eight checks, void is the only primitive left, so the fallback gives V.
    this == java.lang.Double.TYPE -> "D"
    else -> "V"
}
