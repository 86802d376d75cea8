package model

/**
 * A message the server sends with a renewed license; each "{key}" in text stands for the value of
 * that key in parameters.
 */
data class BookRenewLicenseMessage(
    val text: String,
    val parameters: Map<String, String>?
)
