/*
 * Extensions that join the texts of TextBlock lists, skipping null or empty texts so no blank
 * entries or doubled separators appear.
 */
@file:JvmName("ItemTextUtils")

package app.storage2

import app.article2.TextBlock

/**
 * Example: texts a, null, empty and b give a,b; an empty list gives an empty string.
 */
fun List<TextBlock>.joinNonEmptyWithComma(): String {
    return filter {
        !it.text.isNullOrEmpty()
    }.joinToString(",") { t ->
        "${t.text ?: ""}"
    }
}

fun List<TextBlock>.joinNonEmptyWithNewline(): String {
    return filter {
        !it.text.isNullOrEmpty()
    }.joinToString("\n") { t ->
        "${t.text ?: ""}"
    }
}
