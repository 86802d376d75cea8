/*
 * Plain holder, not a Gson model, grouping a named carousel's titles, issue lists and optional
 * statuses.
 */
package app.games.dto

/**
 * titleIssues is keyed by Int and issueStates by String, and issueStates may be null.
 */
data class PuzzleCarousel(
        val displayName: String,
        val description: String,
        val gameTitles: List<GameTitleDto>,
        val titleIssues: Map<Int, List<GameIssueDto>>,
        val issueStates: Map<String, UserGameStatusDto>?
)
