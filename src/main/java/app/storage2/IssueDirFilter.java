/*
 * Supplies the FileFilter that CacheCleaner uses to pick folders under an issues directory that
 * belong to no known library item.
 */
package app.storage2;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class IssueDirFilter implements FileFilter {
    public final List<File> issues;

    public IssueDirFilter(ArrayList<File> issues) {
        this.issues = issues;
    }

    // Accepts issue folders that match none of the known issue directories
    @Override
    public final boolean accept(File file) {
        // Entries whose names are 20 characters or shorter, and entries that are not directories,
        // are never accepted.
        if (file.getName().length() <= 20 || !file.isDirectory()) {
            return false;

        }
        Iterator<File> it = this.issues.iterator();
        while (true) {
            if (it.hasNext()) {
                File issue = it.next();
                // Paths are compared as absolute strings ignoring case. An empty list therefore
                // accepts every long-named directory.
                if (issue.getAbsolutePath().equalsIgnoreCase(file.getAbsolutePath())) {
                    return false;
                }
            } else {
                return true;
            }

        }
    }
}
