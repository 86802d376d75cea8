/*
 * RxJava consumer that either reacts to article changes during radio playback or reports
 * layout-load errors, depending on its type code.
 */
package app.media.browse

import android.os.Handler
import com.evsanor.pressreader.android.CalriLor
import events.ArticleChangeReason
import app.events3.ArticleChangedEvent
import app.logging.Logger2 as Logger
import player.LocalPlayer
import player.RemotePlayer
import io.reactivex.functions.Consumer as ValueConsumer

/**
 * Type 0 expects an ArticleChangedEvent with a RadioPlaybackController owner. Any other type
 * expects a Throwable with a CalriLor owner.
 */
class TaggedConsumer(@JvmField val type:Int, @JvmField val owner:Any): ValueConsumer<Any?> {
    override fun accept(t: Any?) {
        when(type){
            0-> {
                val it = t as ArticleChangedEvent
                val p = owner as RadioPlaybackController
                // Events whose reason is NONE are ignored entirely.
                if (it.reason != ArticleChangeReason.NONE) {
                    p.currentSource?.run {
                        // If the current source has no next item and playback is remote, the
                        // remote player is released and swapped for a local one; a null source
                        // skips this check.
                        if (!hasNext()) {
                            if (p.player is RemotePlayer) {
                                (p.player as RemotePlayer).release()
                                val pl = LocalPlayer(Handler(p.PlayerHandlerCallback()))
                                // Stored on the controller before loading, so later controller
                                // calls reach the new local player.
                                p.player = pl
                                pl.loadUrl(p.context, p.currentSource?.title ?: "", false)
                            }
                        }
                    }
                    // Runs whether or not the player was switched.
                    p.prepareTrack(it.article)

                }
            }
            else->{
                val it = t as Throwable
                val t = owner as CalriLor
                // The error goes to the owner's reporter first, then is logged at debug level
                // under a fixed tag.
                t.errorReporter.onError(it)
                Logger.tree.run {
                    tag("LoadLayout")
                    debug(it)
                }
            }

        }
    }

}
