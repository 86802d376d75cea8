package app.calmenia

import androidx.glance.appwidget.protobuf.m_2

/**
 * The result that carries the exception in place of a parsed response.
 */
data class DqError(val exception: Exception) : m_2(4) {
    override fun toString(): String = "Error(exception=$exception)"
}
