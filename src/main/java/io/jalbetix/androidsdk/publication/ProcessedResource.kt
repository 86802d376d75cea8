/*
 * Pairs a resource href with its text length; both are non-null.
 */
package io.jalbetix.androidsdk.publication

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ProcessedResource(val href: String, val textLength: Int)
