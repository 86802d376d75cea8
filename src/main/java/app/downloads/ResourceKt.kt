/*
 * Null-tolerant extension helpers for Resource: state checks, data access, and merging two or four
 * resources into one. A merge picks its state by priority: Empty beats Loading, Loading beats
 * Error, and Success only when no input is any of these. Non-empty merged results carry a Pair or
 * Quad holding each input's data, which may be null. Error text comes from the first Error input
 * in argument order.
 */
@file:JvmName("ResourceKt")

package app.downloads

import util.Quad

/**
 * Member properties win over extensions, so this forwards to the member data and yields null for a
 * null resource.
 */
val <T> Resource<T>?.data: T?
    get() = this?.data

val Resource<*>?.isError: Boolean
    get() = this?.let { it is Resource.Error } ?: false

val Resource<*>?.isSuccess: Boolean
    get() = this?.let { it is Resource.Success } ?: false

val Resource<*>?.isLoading: Boolean
    get() = this?.let { it is Resource.Loading } ?: false

/**
 * Only Success and Error count; Loading is excluded even when it carries data.
 */
val Resource<*>?.hasData: Boolean
    get() = this?.let { it is Resource.Success || it is Resource.Error } ?: false

/**
 * Error counts as empty here too, while a null resource gives false.
 */
val Resource<*>?.isEmpty: Boolean
    get() = this?.let { it !is Resource.Success && it !is Resource.Loading } ?: false

/**
 * This resource's error message wins over res2's, and an empty string results when neither is an
 * Error.
 */
fun <T, D> Resource<T>.message(res2: Resource<D>): String =
    when {
        this is Resource.Error -> message
        res2 is Resource.Error -> res2.message
        else -> ""
    }

fun <T, D> Resource<T>.isCachedData(res2: Resource<D>): Boolean =
    when {
        this is Resource.Error -> cached
        res2 is Resource.Error -> res2.cached
        else -> false
    }

/**
 * Example: Success zip Error gives an Error with res2's message and both data values, while
 * Loading zip Error gives Loading.
 */
infix fun <T, D> Resource<T>.zip(res2: Resource<D>): Resource<Pair<T?, D?>> = when {
    this is Resource.Empty || res2 is Resource.Empty -> Resource.Empty()
    this is Resource.Loading || res2 is Resource.Loading -> Resource.Loading(this pair res2)
    this is Resource.Error || res2 is Resource.Error -> Resource.Error(this.message(res2), this.isCachedData(res2), this pair res2)
    else -> Resource.Success(
        this pair res2
    )
}

infix fun <T, D> Resource<T>.pair(res2: Resource<D>): Pair<T?, D?> = Pair(this.data, res2.data)

inline fun <T, D, P, A> Resource<T>.zip4 (
    res2: Resource<D>,
    res3: Resource<P>,
    res4: Resource<A>
): Resource<Quad<T?, D?, P?, A?>> = when {
    this is Resource.Empty || res2 is Resource.Empty || res3 is Resource.Empty || res4 is Resource.Empty -> Resource.Empty()
    this is Resource.Loading || res2 is Resource.Loading || res3 is Resource.Loading || res4 is Resource.Loading -> Resource.Loading(
        this.quad(res2, res3, res4)
    )
    // Unlike zip, the merged error is always marked cached, whatever the inputs' flags are.
    this is Resource.Error || res2 is Resource.Error || res3 is Resource.Error || res4 is Resource.Error -> Resource.Error(
        message = when {
            this is Resource.Error -> this.message
            res2 is Resource.Error -> res2.message
            res3 is Resource.Error -> res3.message
            res4 is Resource.Error -> res4.message
            else -> ""
        },
        cached = true,
        data = this.quad(res2, res3, res4)
    )
    else -> Resource.Success(
        this.quad(res2, res3, res4)
    )
}

fun <D, T, P, A> Resource<T>.quad (
    res2: Resource<D>,
    res3: Resource<P>,
    res4: Resource<A>
): Quad<T?, D?, P?, A?> {
    return Quad(
        this.data,
        res2.data,
        res3.data,
        res4.data
    )
}

/**
 * A null receiver yields a Loading with no data and no retry flag; otherwise the data and retry
 * flag are kept.
 */
val <T> Resource<T>?.toLoading: Resource.Loading<T>
    get() = this?.let { Resource.loading(it) } ?: Resource.Loading()
