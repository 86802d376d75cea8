/*
 * Pins hash32, given bytes, a length and a seed, to three fixed outputs, so any change to the
 * hashing shows.
 */
package bloom

import org.junit.Assert.assertEquals
import org.junit.Test

class HashingTest {
    // Reference values of MurmurHash3 x86_32.
    @Test
    fun matchesMurmur3() {
        assertEquals(0, Hashing.hash32(ByteArray(0), 0, 0))
        assertEquals(0x248bfa47, Hashing.hash32("hello".toByteArray(), 5, 0))
        // The length argument is the string's byte count, 43 here.
        assertEquals(0x2e4ff723, Hashing.hash32("The quick brown fox jumps over the lazy dog".toByteArray(), 43, 0))
    }
}
