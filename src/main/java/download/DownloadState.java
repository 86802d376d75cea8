/*
 * Base type for download states, with one nested state, Downloading, that carries no data: every
 * Downloading equals every other, all share hash code 0, and each prints with progress 0.
 */
package download;

public abstract class DownloadState {

    public static final class Downloading extends DownloadState {

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Downloading)) {
                return false;
            }
            ((Downloading) o).getClass();
            return true;
        }

        @Override
        public final int hashCode() {
            return Integer.hashCode(0);
        }

        @Override
        public final String toString() {
            return "Downloading(progress=0)";
        }
    }
}
