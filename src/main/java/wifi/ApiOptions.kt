package wifi

/**
 * Holds the hotspot access-point filter that the Wi-Fi scan matches the addresses it sees against;
 * null until a filter has been received.
 */
class ApiOptions {
    @Volatile
    var filter: Filter? = null

    /** A Bloom filter of access-point addresses: hashCount probes into bitCount bits. */
    class Filter(val hashCount: Int, val bitCount: Long, val bits: ByteArray)
}
