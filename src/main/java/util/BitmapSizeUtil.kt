package util

/** Whether an image can be requested at the given size: both sides must be positive. */
object BitmapSizeUtil {
    @JvmStatic
    fun isValidSize(width: Int, height: Int): Boolean = width > 0 && height > 0
}
