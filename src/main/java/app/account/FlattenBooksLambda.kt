package app.account

/**
 * Emits each element of the list as its own item.
 */
internal object FlattenBooksLambda : (List<Any?>) -> ax.p_2<Any?> {
    override fun invoke(activeBooksProducts: List<Any?>): ax.p_2<Any?> {
        return ax.p_2.j(activeBooksProducts)
    }
}
