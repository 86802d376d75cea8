package app.downloads

/**
 * The outcome of a background task, such as [Success].
 */
abstract class TaskResult
