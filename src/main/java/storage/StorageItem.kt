package storage

import java.io.File

/**
 * One place the app can keep its downloads in: the default (internal) storage or an external
 * files directory.
 */
data class StorageItem(
    val title: String,
    val file: File,
    val isDefault: Boolean,
)
