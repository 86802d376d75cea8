@file:JvmName("ResourceStates")

package app.downloads

/** True for a [Resource.Success]. */
fun Resource<*>?.isSuccess(): Boolean = this is Resource.Success

/** True for a [Resource.Loading]. */
fun Resource<*>?.isLoading(): Boolean = this is Resource.Loading

/** True for a [Resource.Error]. */
fun Resource<*>?.isError(): Boolean = this is Resource.Error

/** True for a [Resource.Empty], and when there is no resource yet. */
fun Resource<*>?.isEmpty(): Boolean = this == null || this is Resource.Empty

/** True when the resource carries data, whatever its state. */
fun Resource<*>?.hasData(): Boolean = this?.data != null

/** The message of the first of the two resources that is an error; empty when neither is. */
fun Resource<*>.getMessage(other: Resource<*>): String =
    ((this as? Resource.Error) ?: (other as? Resource.Error))?.message ?: ""

/** Whether the first of the two resources that is an error is flagged as cached. */
fun Resource<*>.isCached(other: Resource<*>): Boolean =
    ((this as? Resource.Error) ?: (other as? Resource.Error))?.cached ?: false
