/*
 * Data class event wrapping one Issue, compared by value with that Issue.
 */
package app.events2

import com.evsanor.pressreader.android.core.catalog.Issue

data class PublicationFavoriteChanged(
        val newspaper: Issue
)
