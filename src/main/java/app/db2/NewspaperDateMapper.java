/*
 * Maps an issue to its issue date, returning the same Date object that the issue holds.
 */
package app.db2;

import java.util.Date;
import java.util.function.Function;

import com.evsanor.pressreader.android.core.catalog.Issue;

public final class NewspaperDateMapper implements Function<Issue, Date> {

    @Override
    public final Date apply(Issue issue) {
        return issue.issueDate;
    }
}
