/*
 * Keeps only the issues whose issue date equals a fixed Date exactly, down to the millisecond.
 */
package app.db2;

import java.util.Date;
import java.util.function.Predicate;

import com.evsanor.pressreader.android.core.catalog.Issue;

public final class NewspaperDatePredicate implements Predicate<Issue> {

    public final Date date;

    public NewspaperDatePredicate(Date date) {
        this.date = date;
    }

    @Override
    public final boolean test(Issue issue) {
        // An issue with a null issueDate makes this throw NullPointerException.
        return issue.issueDate.equals(date);
    }
}
