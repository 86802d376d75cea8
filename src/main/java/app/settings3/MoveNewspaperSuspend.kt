/*
 * Applies a FileSource built from the target directory to every media item as Completables,
 * sending true before and false after on messageChannel.
 */
package app.settings3

import app.di5.AppRoot
import io.reactivex.CompletableSource
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import app.media.browse.FileSource
import timber.log.Timber
import java.io.File

internal suspend fun SettingsAllViewModel.moveNewspaper(file: File) {
    messageChannel.send(true)
    val result = Observable.fromIterable(AppRoot.getInstance().media.items)
        .flatMapCompletable { item -> FileSource(1, file).apply(item) as CompletableSource }
        .subscribeOn(Schedulers.io())
        .blockingGet()

    messageChannel.send(false)
    if (null != result) {
        Timber.d(result)
    }
}
