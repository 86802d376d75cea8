/*
 * Gson type token that captures ArrayList<Any>, for deserializing untyped JSON arrays.
 */
package typetokens

import com.google.gson.reflect.TypeToken

class ObjectListTypeToken : TypeToken<ArrayList<Any>>()
