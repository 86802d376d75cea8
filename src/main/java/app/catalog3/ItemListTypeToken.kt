/*
 * Gives Gson the generic type List<Item> for deserializing JSON arrays.
 */
package app.catalog3

import com.google.gson.reflect.TypeToken

class ItemListTypeToken : TypeToken<List<Item>?>()
