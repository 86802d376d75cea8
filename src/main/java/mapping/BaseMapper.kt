/*
 * Base of one-way mappers; subclasses supply the conversion in map.
 */
package mapping

/** Maps one value of the source type to the target type. */
abstract class BaseMapper<F, T> {
    abstract fun map(from: F): T
}
