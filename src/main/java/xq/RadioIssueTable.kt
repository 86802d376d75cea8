package xq

import android.database.Cursor
import app.di5.AppRoot
import app.radio.model.IssueData

/** Where the radio stopped in an issue (table newspaper_radio): one row per service and issue. */
object RadioIssueTable {

    /** The service's row for the issue; null without a database. */
    @JvmStatic
    fun query(serviceId: Long, issue: IssueData): Cursor? =
        AppRoot.getInstance().dataStorage.getDatabase()?.query(
            "newspaper_radio", null, "SERVICE_ID=? AND ISSUE_ID=?",
            arrayOf(serviceId.toString(), issue.issueId), null, null, null
        )
}
