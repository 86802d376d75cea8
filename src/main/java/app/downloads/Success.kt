package app.downloads

/**
 * A successful [TaskResult] holding the latest data
 * @param data The latest data
 */
internal data class Success<T>(
        val data: T) : TaskResult()
