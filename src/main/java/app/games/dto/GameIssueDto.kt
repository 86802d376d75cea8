/*
 * Gson model of one dated issue of a game title, with a helper that reformats its date.
 */
package app.games.dto

import com.google.gson.annotations.SerializedName

import java.text.SimpleDateFormat
import java.util.Locale

data class GameIssueDto(
        @SerializedName("id") val id: Int = 0,
        @SerializedName("titleId") val titleId: Int = 0,
        @SerializedName("issueDate") val issueDate: String = "",
        @SerializedName("slug") val slug: String? = null
) {
    /**
     * Parses issueDate as yyyy-MM-dd, then formats the result with the given pattern, using the
     * same locale for both steps.
     */
    fun formatIssueDate(format: String, locale: Locale): String {
        // An empty date yields an empty string, so no parsing is attempted.
        if (issueDate.isEmpty()) {
            return ""
        }

        // Text that does not start with this pattern makes parse throw ParseException, which
        // reaches the caller.
        val source = SimpleDateFormat("yyyy-MM-dd", locale)
        val date =
            source.parse(issueDate)
            ?: return ""

        val target = SimpleDateFormat(format, locale)
        return target.format(date)
            ?: ""
    }
}
