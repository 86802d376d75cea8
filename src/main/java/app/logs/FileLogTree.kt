/*
 * Timber tree that appends each warning or error line, with its time and tag, to a file named
 * after the current day. It creates the folder on first use and drops the line if the folder or
 * the file write fails.
 */
package app.logs

import android.content.Context
import android.util.Log
import app.downloads.StorageUtils
import timber.log.Timber
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes warnings and errors to a daily file in the internal "logs" folder, which
 * LogcatZipCollector zips together with logcat when the user sends the logs.
 */
class FileLogTree(private val context: Context) : Timber.Tree() {

    /**
     * Timber does not call log() for debug or info lines, so they never reach the file.
     */
    override fun isLoggable(tag: String?, priority: Int): Boolean = priority >= Log.WARN

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        try {
            val dir = File(StorageUtils.getInternalDirectory(context), "logs")
            if (!dir.exists() && !dir.mkdirs()) {
                return
            }
            val now = Date()
            // The file name and the line's time come from the same Date, so a line logged just
            // before midnight goes to that day's file.
            val file = File(dir, SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + LogFileFilter.EXTENSION)
            // Locks on the tree so lines from concurrent threads are appended whole, with the file
            // opened once per line.
            synchronized(this) {
                FileWriter(file, true).use { writer ->
                    writer.append(SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now))
                        .append(' ').append(tag ?: "-").append(": ").append(message).append('\n')
                }
            }
        } catch (e: Exception) {
            // the file log is best effort; logcat still has the line
        }
    }
}
