/*
 * Checks that IssueDirFilter accepts only a folder whose name is long enough and which no path in
 * its list of known issues matches, with the match ignoring letter case.
 */
package app.storage2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IssueDirFilterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void acceptsOnlyLongIssueFoldersThatNoKnownIssueHolds() throws Exception {
        File known = tmp.newFolder("20240105_newspaper_0001");
        File stale = tmp.newFolder("20230105_newspaper_0002");
        File shortName = tmp.newFolder("2024_short");
        ArrayList<File> issues = new ArrayList<>();
        // The known path is stored upper-cased, so rejecting known below requires the filter to
        // compare paths without regard to case.
        issues.add(new File(known.getAbsolutePath().toUpperCase()));
        IssueDirFilter filter = new IssueDirFilter(issues);

        assertFalse(filter.accept(known));
        assertTrue(filter.accept(stale));
        // This name is rejected for its length alone, since no known issue holds it.
        assertFalse(filter.accept(shortName));
    }
}
