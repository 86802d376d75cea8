/*
 * Captures the same ArrayList<Any> generic type as ObjectListTypeToken, for Gson deserialization.
 */
package typetokens

import com.google.gson.reflect.TypeToken

class ObjectListTypeTokenCopy : TypeToken<ArrayList<Any>>()
