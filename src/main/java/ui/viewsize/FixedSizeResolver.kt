package ui.viewsize

/**
 * A [SizeResolver] that always returns the provided [size].
 */
internal data class FixedSizeResolver(
    private val size: Size
) : SizeResolver {

    /**
     * Never suspends; every call returns the same size.
     */
    override suspend fun awaitSize() = size
}
