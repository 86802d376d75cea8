/*
 * Supplies the FileFilter that CacheCleaner uses to select long-named directories whose names
 * contain one of the given year strings.
 */
package app.storage2;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class YearDirFilter implements FileFilter {


    public final List<String> years;


    public YearDirFilter(ArrayList<String> years) {
        this.years = years;
    }

    @Override
    public final boolean accept(File file) {
        // As in IssueDirFilter, names of 20 characters or fewer and non-directories are rejected
        // before the years are checked.
        if (file.getName().length() <= 20 || !file.isDirectory()) {
            return false;
        }

        Iterator it = this.years.iterator();
        while (true) {
            if (it.hasNext()) {
                // The match is a plain substring test, so a year anywhere in the name counts. An
                // empty year list rejects everything.
                if (file.getName().contains((String) it.next())) {
                    return true;
                }
            } else {
                return false;
            }
        }
    }
}
