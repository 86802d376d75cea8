/*
 * Filename filter that matches by suffix only, so any file in the folder ending in .log passes.
 */
package app.logs

import java.io.File
import java.io.FilenameFilter

/** Picks the files that FileLogTree writes. */
class LogFileFilter : FilenameFilter {
    override fun accept(dir: File, name: String): Boolean = name.endsWith(EXTENSION)

    companion object {
        const val EXTENSION = ".log"
    }
}
