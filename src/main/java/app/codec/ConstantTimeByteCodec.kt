/*
 * Maps 6-bit values to URL-safe Base64 characters by computing 0/1 masks from arithmetic and
 * selecting with masks instead of branches. It also builds a PdfImageLoader as a PageFetcher.
 */
package app.codec

import app.loader.AccountDetailsViewModel
import app.loader.BookDetailsViewModel
import app.loader.PageFetcher
import app.pdf.PdfImageLoader

class ConstantTimeByteCodec : PageFetcher {

    /**
     * The run block does not use its receiver, so the result is always a new PdfImageLoader.
     */
    override fun build(multiFactory: BookDetailsViewModel): AccountDetailsViewModel {
        return multiFactory.run { PdfImageLoader() }
    }

    companion object {
        @JvmStatic
        fun isEqualMask(x: Int, y: Int): Int {
            val xor = x xor y
            // Yields 1 only when x equals y: only xor 0 makes both operands negative. Int shift
            // counts are taken mod 32, so ushr 63 acts as ushr 31 and keeps just the sign bit.
            return (xor.inv() and (xor - 1)) ushr 63
        }

        /**
         * Subtracts in Long so it cannot overflow, and the sign bit gives 1 when value is less
         * than compareTo; isGreaterMask swaps the operands.
         */
        @JvmStatic
        fun isLessMask(value: Int, compareTo: Int): Int =
            (value.toLong() - compareTo).ushr(63).toInt()

        @JvmStatic
        fun isGreaterMask(value: Int, compareTo: Int): Int =
            (compareTo.toLong() - value).ushr(63).toInt()

        /**
         * mask must be exactly 0 or 1: 1 gives ifSet, and 0 gives ifClear because (0 - 1) keeps
         * every bit.
         */
        @JvmStatic
        fun selectIfMask(mask: Int, ifSet: Int, ifClear: Int): Int =
            ((mask - 1) and (ifClear xor ifSet)) xor ifSet

        // Maps a 6-bit value to the URL-safe Base64 alphabet without data-dependent branches.
        @JvmStatic
        fun mapSixBitsToByte(x: Int): Byte {
            val isAlphaUpper = isLessMask(x, 26)
            val isAlphaLower = isGreaterMask(x, 25) and isLessMask(x, 52)
            val isDigit = isGreaterMask(x, 51) and isLessMask(x, 62)
            val isPlus = isEqualMask(x, 62)
            val isSlash = isEqualMask(x, 63)

            // The ranges are disjoint, so only one term is nonzero; x = 30 gives 30 + 71 = 101,
            // 'e'. x of 64 or more yields 0.
            return (selectIfMask(isAlphaUpper, x + 'A'.code, 0) or
                selectIfMask(isAlphaLower, x + ('a'.code - 26), 0) or
                selectIfMask(isDigit, x + ('0'.code - 52), 0) or
                selectIfMask(isPlus, '-'.code, 0) or
                selectIfMask(isSlash, '_'.code, 0)).toByte()
        }
    }
}
