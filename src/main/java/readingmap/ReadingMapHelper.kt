/*
 * The screen calls start at each new settled position, pause and resume as it hides and shows, and
 * stop at the end. Each call closes the open interval into a StatEntry in stats, and stop moves
 * the entries to a new batch that a background task stores.
 */
package readingmap

import analytics.StatEntry
import app.downloads.TaskExecutor
import statistics.ReadingMapStatsInsert
import statistics.StatsDatabaseHolder

/**
 * Records how long a screen showed each settled position ([data], since [startTime]) while the
 * screen runs, and stores the screen's records as one batch when it stops.
 */
class ReadingMapHelper(private val store: StatsDatabaseHolder, private val stats: ReadingMapStats) {
    /** What the screen shows now; null until its first settled position. */
    var data: ReadingMapData? = null
    /** When the current position began to show (epoch ms). */
    var startTime: Long = 0L
    /**
     * False until start or resume, so record adds nothing while the screen is paused.
     */
    private var running = false

    /** Ends the record of the position shown so far; the caller then sets the new [data]. */
    fun start() {
        // record runs before the start time moves, so the old position is credited with the time
        // up to now.
        record()
        startTime = System.currentTimeMillis()
        running = true
    }

    fun pause() {
        record()
        running = false
    }

    fun resume() {
        // resume records nothing: moving startTime to now leaves the paused interval out.
        startTime = System.currentTimeMillis()
        running = true
    }

    fun onPlaybackStarted() = resume()

    fun onPlaybackPaused() = pause()

    /** Ends the current record and stores the batch. */
    fun stop() {
        pause()
        // Nothing is stored when no record was made.
        if (stats.entries.isEmpty()) return
        // The entries are copied into a new batch and stats is cleared, so later records start a
        // fresh batch and the background insert never sees its list change.
        val batch = ReadingMapStats(stats.name, stats.type)
        batch.entries.addAll(stats.entries)
        stats.entries.clear()
        TaskExecutor.commonExecutor.execute(ReadingMapStatsInsert(store, batch))
    }

    fun release() = stop()

    private fun record() {
        val shown = data ?: return
        // Example: start at 1000 ms, then pause at 4000 ms, adds an entry of 3000 ms beginning at
        // 1000, and startTime moves to 4000.
        if (!running) return
        val now = System.currentTimeMillis()
        stats.entries.add(StatEntry(shown, startTime, now - startTime))
        startTime = now
    }
}
