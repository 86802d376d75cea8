package common

import app.downloads.TaskResult

/** A request that is still running. */
object LoadingState : TaskResult()
