/*
 * Maps input by kind: kind 0 gives whether a Cursor has any rows; any other kind casts it to
 * Throwable and returns an empty HashMap.
 */
package database

import android.database.Cursor

import java.util.HashMap

import reactive.MapFunction
import util.Mapper

class CursorCheckMapper(val kind: Int) : Mapper, MapFunction {
    override fun apply(o: Any): Any {
        when (kind) {
            0 -> return ((o as Cursor).count > 0)
            else -> {
                o as Throwable
                return HashMap<Any, Any>()
            }
        }
    }
}
