package app.category.list

/**
 * Maps items at index by the given mapper.
 */
internal class IndexedItemMapper<T, R>(
    private val items: List<T>,
    private val mapper: (T) -> R
) : (Int) -> R {

    /**
     * Throws IndexOutOfBoundsException when index is outside the items list.
     */
    override fun invoke(index: Int) = mapper(items[index])
}
