package formats

/** The number in the text, or 0 when the text is not a number. */
fun String.toDoubleOrNull0(): Double = toDoubleOrNull() ?: 0.0
