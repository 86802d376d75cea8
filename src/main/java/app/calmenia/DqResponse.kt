package app.calmenia

import androidx.glance.appwidget.protobuf.m_2

/**
 * Wraps the result, for example DqSuccess or DqError.
 */
data class DqResponse(
    val response: m_2
)
