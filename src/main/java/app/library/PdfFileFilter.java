/*
 * Filename filter that accepts only names beginning with the case-sensitive prefix "pdf_".
 */
package app.library;

import java.io.File;
import java.io.FilenameFilter;

public final class PdfFileFilter implements FilenameFilter {

    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith("pdf_");
    }
}
