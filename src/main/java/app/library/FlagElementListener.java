package app.library;

import android.sax.EndTextElementListener;

public final class FlagElementListener implements EndTextElementListener {
    public final MyLibraryItemDownloader owner;

    public FlagElementListener(MyLibraryItemDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void end(String value) {
        // Exact, case-sensitive match: "TRUE" or " true" leave the item not right-to-left.
        owner.item.rightToLeft = "true".equals(value);
    }
}
