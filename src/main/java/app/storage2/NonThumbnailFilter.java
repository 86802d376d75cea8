/*
 * Accepts every regular file and every entry not named thumbnail. Only a non-file entry named
 * thumbnail is rejected.
 */
package app.storage2;

import java.io.File;
import java.io.FileFilter;

public final class NonThumbnailFilter implements FileFilter {

    @Override
    public final boolean accept(File file) {
        return file.isFile() || !file.getName().equals("thumbnail");
    }
}
