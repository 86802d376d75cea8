/*
 * A Gson-read product whose price is stored in the private amount field and read through price().
 */
package nj

import com.google.gson.annotations.SerializedName

/**
 * A product that sells a book, as the books service lists it (read by Gson, so every field has a
 * default): its id, which a checkout names, and its price; a price of zero is free.
 */
data class BookPurchaseProduct(
    val id: String? = null,
    @SerializedName("price") private val amount: Float = 0f,
) {
    fun price(): Float = amount
}
