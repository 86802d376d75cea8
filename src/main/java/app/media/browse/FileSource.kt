/*
 * Adapts two RxJava callback roles onto one object, and its type code decides how the untyped
 * source is cast. As a consumer, code 0 advances a radio playback source, and any other code logs
 * a Throwable and sends a handler message. As a mapper, the source is a File, and each library
 * item turns into a file-move Completable that runs on the background scheduler.
 */
package app.media.browse

import com.evsanor.pressreader.android.reading.nativeflow.comments.AddCommentView
import app.library.LibraryItem
import app.logging.Logger2 as Logger
import io.reactivex.functions.Consumer as ValueConsumer
import io.reactivex.functions.Function as ValueMapper
import schedulers.AppSchedulers
import io.reactivex.Completable
import app.storage2.FileMoveTask
import java.io.File

class FileSource(@JvmField val type:Int, @JvmField val source: Any): ValueConsumer<Any?>, ValueMapper<Any?, Any> {
    override fun accept(t: Any?) {
        when(type){
            0->(source as RadioPlaybackController).run {
                currentSource?.showNext()
            }
            else->(source as AddCommentView).run {
                Logger.d(t as Throwable)
                handler.sendEmptyMessage(200005)
            }
        }

    }

    override fun apply(t: Any): Any {
      // Completable.create is lazy, so the move runs only once the returned Completable is
      // subscribed, and then off the caller's thread.
      return Completable.create(FileMoveTask(source as File, t as LibraryItem)).subscribeOn(AppSchedulers.background)
    }
}
