package parsing;

import android.sax.EndTextElementListener;

import app.library.MyLibraryItemDownloader;

/**
 * Keeps the licence certificate from an activation response on the library item.
 */
public final class CertificateListener implements EndTextElementListener {
    public final int kind;
    public final MyLibraryItemDownloader owner;

    public CertificateListener(int kind, MyLibraryItemDownloader owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void end(String body) {
        owner.item.certificate = body;
    }
}
