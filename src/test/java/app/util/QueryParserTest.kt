package app.util

import org.junit.Assert.assertEquals
import org.junit.Test

class QueryParserTest {
    // Only the part after '?' is read; values are decoded and a name without '=' gets "".
    @Test
    fun readsQueryOfUrl() {
        val res = QueryParser.parse("app:auth_finish?error_code=4&msg=a%20b&flag")
        assertEquals(mapOf("error_code" to "4", "msg" to "a b", "flag" to ""), res)
    }

    // A bare query string (no '?') is read whole, and a malformed escape is kept as it is.
    @Test
    fun readsBareQuery() {
        assertEquals(mapOf("cmd" to "modalSet", "x" to "%zz"), QueryParser.parse("cmd=modalSet&x=%zz"))
    }
}
