/*
 * Property delegate that calls the overridable beforeChange hook with the property before storing
 * each new value. The getter just returns the stored value.
 */
package app.observable


abstract class ObservableProperty<V>(@Suppress("UNUSED_PARAMETER") marker: Int) {
    // Left unset by the constructor, so the value starts out as null
    @Suppress("UNCHECKED_CAST")
    var value: V = null as V

    /**
     * After delegating, this constructor always throws, so a subclass must call the Int
     * constructor instead.
     */
    constructor() : this(0) {
        throw NullPointerException()
    }

    open fun beforeChange(property: kotlin.reflect.KProperty<*>) {}

    operator fun getValue(thisRef: Any?, property: kotlin.reflect.KProperty<*>): V {
        return value
    }


    operator fun setValue(thisRef: Any?, property: kotlin.reflect.KProperty<*>, newValue: V) {

        beforeChange(property)
        value = newValue
    }

    override fun toString(): String {
        return "ObservableProperty(value=$value)"
    }
}
