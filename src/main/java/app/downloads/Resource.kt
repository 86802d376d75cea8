package app.downloads

/**
 * Holds values for communicating network, io and other task changes with the views.
 * The subclass tells what the associated [data] represents.
 */
sealed class Resource<out T>(val canRetry: Boolean) {

    /**
     * [data] that the resource was initialized with.
     */
    abstract val data: T?

    class Success<out T>(override val data: T, canRetry: Boolean = false) : Resource<T>(canRetry = canRetry)

    class Error<out T>(
        val message: String,
        val cached: Boolean,
        override val data: T? = null,
        canRetryNetwork: Boolean = false
    ) : Resource<T>(canRetry = canRetryNetwork)

    /**
     * For Loading, canRetry records whether this load is a retry.
     */
    class Loading<out T>(override val data: T? = null, isRetrying: Boolean = false) : Resource<T>(canRetry = isRetrying)

    /**
     * Empty never carries data, so data is always null.
     */
    class Empty<out T>(isNotifiedOfRetry: Boolean = false) : Resource<T>(canRetry = isNotifiedOfRetry) {
        override val data: T?
            get() = null
    }

    /**
     * Success with null data becomes a cached Error, so a Success never holds null; Empty drops
     * the data and the retry flag.
     */
    fun <R> withData(data: R): Resource<R> = when (this) {
        is Success -> if (data != null) Success(data = data, canRetry = canRetry) else Error(
            cached = true,
            message = "Data is null")

        is Loading -> Loading(data = data, isRetrying = canRetry)
        is Error -> Error(message = message, data = data, cached = cached, canRetryNetwork = canRetry)
        is Empty -> Empty<R>()
    }

    /** This resource as Loading, keeping its data and retry flag. */
    fun loading(): Loading<T> = loading(this)

    companion object {
        /**
         * Copies the data and retry flag of the given resource; isOffline sets whether the error
         * carries cached data.
         */
        fun <T> error(resource: Resource<T>, msg: String, isOffline: Boolean) = Error(
            message = msg,
            data = resource.data, canRetryNetwork = resource.canRetry, cached = isOffline
        )

        fun <T> success(resource: Resource<*>, data: T) = Success(
            data = data, canRetry = resource.canRetry
        )

        /**
         * The retry flag defaults to the one the given resource already had.
         */
        fun <T> loading(resource: Resource<T>, isRetrying: Boolean = resource.canRetry): Loading<T> = Loading(
            data = resource.data, isRetrying = isRetrying
        )

    }
}
