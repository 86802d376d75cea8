/*
 * Takes the file's absolute path, length and modification time once, at construction; later
 * changes to the file are not seen.
 */
package app.files

import java.io.File

/**
 * What a file looked like when it was last found valid: a file that still has the same path, length
 * and time need not be checked again.
 */
class FileCacheEntry(file: File) {
    @JvmField val path: String = file.absolutePath
    @JvmField val length: Long = file.length()
    @JvmField val lastModified: Long = file.lastModified()
}
