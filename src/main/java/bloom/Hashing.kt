/*
 * hash32 folds the first length bytes of data into a 32-bit int, starting from seed. Each whole
 * 4-byte block, read little-endian, is scrambled into h, and the one to three leftover bytes are
 * mixed in once. Then length is mixed in and h is finalized.
 */
package bloom

/** MurmurHash3 (x86, 32-bit), the hash behind the hotspot access-point filter. */
object Hashing {
    @JvmStatic
    fun hash32(data: ByteArray, length: Int, seed: Int): Int {
        val c1 = -0x3361d2af
        val c2 = 0x1b873593
        var h = seed
        // length, not data.size, bounds the read and must not exceed it; length 7 gives one block
        // (bytes 0 to 3) and a tail of three bytes from index 4.
        val blocks = length / 4
        for (i in 0 until blocks) {
            val j = i * 4
            var k = (data[j].toInt() and 0xff) or ((data[j + 1].toInt() and 0xff) shl 8) or
                    ((data[j + 2].toInt() and 0xff) shl 16) or ((data[j + 3].toInt() and 0xff) shl 24)
            k *= c1
            k = Integer.rotateLeft(k, 15)
            k *= c2
            h = h xor k
            h = Integer.rotateLeft(h, 13)
            h = h * 5 + -0x19ab949c
        }
        var k = 0
        val tail = blocks * 4
        when (length and 3) {
            3 -> {
                k = k xor ((data[tail + 2].toInt() and 0xff) shl 16)
                k = k xor ((data[tail + 1].toInt() and 0xff) shl 8)
                k = k xor (data[tail].toInt() and 0xff)
            }
            2 -> {
                k = k xor ((data[tail + 1].toInt() and 0xff) shl 8)
                k = k xor (data[tail].toInt() and 0xff)
            }
            1 -> k = k xor (data[tail].toInt() and 0xff)
        }
        if (length and 3 != 0) {
            k *= c1
            k = Integer.rotateLeft(k, 15)
            k *= c2
            h = h xor k
        }
        h = h xor length
        h = h xor (h ushr 16)
        h *= -0x7a143595
        h = h xor (h ushr 13)
        h *= -0x3d4d51cb
        h = h xor (h ushr 16)
        return h
    }
}
