package app.util

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/** Runs the work of this single on the io scheduler. */
fun <T> Single<T>.asyncIo(): Single<T> = subscribeOn(Schedulers.io())
