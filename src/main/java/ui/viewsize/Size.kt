package ui.viewsize

/** The width and height of the target image. */
data class Size(
    val width: Dimension,
    val height: Dimension
) {
    companion object {

        /** A size that keeps the image's original width and height. */
        @JvmField val ORIGINAL = Size(Dimension.Original, Dimension.Original)
    }

}
