/*
 * The closed set of playback screen states sent through the view model's state channel: a playing
 * flag, timeline enablement (true by default), a changed article event, a duration, a buffering
 * flag and a playback rate.
 */
package com.evsanor.pressreader.android.radio.v2.ui

import app.events3.ArticleChangedEvent

sealed interface RadioUiState {

    data class PlaybackState(
        val isPlaying: Boolean,
    ) : RadioUiState

    data class TimelineState(
        val isEnabled: Boolean = true,
    ) : RadioUiState

    data class ArticleChangedState(
        val event: ArticleChangedEvent,
    ) : RadioUiState

    data class DurationState(
        val value: Int,
    ) : RadioUiState

    data class BufferingState(
        val isBuffering: Boolean,
    ) : RadioUiState

    data class PlaybackRateState(
        val value: Int,
    ) : RadioUiState

}
