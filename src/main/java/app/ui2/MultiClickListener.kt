/*
 * Runs one of two click actions by type. Type 0 starts playback through a prepared listener, and
 * any other type restarts Main.
 */
package app.ui2

import android.content.Intent
import android.view.View
import com.evsanor.pressreader.android.oem.Main
import com.evsanor.pressreader.android.view.VideoView
import kotlin.system.exitProcess

class MultiClickListener (val type :Int, val target :Any) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(type) {
            0 -> {
                (target as VideoView.PreparedListener).startPlayback()
            }
            else -> {
                // Finishes the Main activity and starts a new instance in a new task. Then it
                // exits the process with status 0.
                val main = target as Main
                main.finish()
                val mStartActivity = Intent(main, Main::class.java)
                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                main.startActivity(mStartActivity)
                exitProcess(0)
            }
        }
    }
}
